/*
 * Requests Android runtime permissions for an Activity or support Fragment. A caller chains with,
 * rationale, requestCode and permissions, then calls request. request asks only for permissions
 * not yet held, optionally after a rationale dialog. The host must forward its own
 * onRequestPermissionsResult to the static one here, and callbacks fire only when the host
 * implements PermissionCallback. showSettingsDialog handles permissions that must be enabled in
 * system settings.
 */
package com.lormevio.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限:with(Activity|Fragment) 链式请求;结果由宿主的 onRequestPermissionsResult 交回这里,
 * 全部允许回调 onPermissionsGranted,否则以被拒的权限回调 onPermissionsDenied。
 */
public class PermissionHelper {
    /** 从设置页返回时 onActivityResult 的请求码 */
    public static final int SETTINGS_REQUEST_CODE = 16061;

    /**
     * An Activity or support Fragment; activityOf casts anything that is not a Fragment to
     * Activity.
     */
    private final Object host;
    private String rationale;
    /**
     * Stays 0 unless requestCode is called.
     */
    private int requestCode;
    /**
     * Empty by default, so request with no permissions reports granted at once with an empty list.
     */
    private String[] perms = new String[0];

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private PermissionHelper(Object host) {
        this.host = host;
    }

    /** host: Activity 或 support Fragment */
    public static PermissionHelper with(Object host) {
        return new PermissionHelper(host);
    }

    public PermissionHelper rationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionHelper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionHelper permissions(String... perms) {
        this.perms = perms;
        return this;
    }

    public void request() {
        final Activity activity = activityOf(host);
        final List<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
                // True if any missing permission was denied before without "don't ask again",
                // which is when Android advises explaining.
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        // With nothing missing no system dialog appears and no result arrives later, so the
        // granted callback is made here with the full list.
        if (missing.isEmpty()) {
            if (host instanceof PermissionCallback) {
                ((PermissionCallback) host).onPermissionsGranted(requestCode, java.util.Arrays.asList(perms));
            }
        } else if (explain && StringUtils.isNotBlank(rationale)) {
            // Not cancelable, so the dialog ends only through OK, which goes on to the system
            // request.
            new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask(missing);
                        }
                    }).show();
        } else {
            // A first request, a permanent denial or blank rationale text goes straight to the
            // system dialog.
            ask(missing);
        }
    }

    private void ask(List<String> missing) {
        String[] array = missing.toArray(new String[0]);
        // Requesting through the Fragment routes the answer to the Fragment's
        // onRequestPermissionsResult rather than the activity's.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(array, requestCode);
        } else {
            ActivityCompat.requestPermissions(activityOf(host), array, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
        if (!(host instanceof PermissionCallback)) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // permissions[i] pairs with grantResults[i].
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // A single denial sends only the denied list, so permissions granted in the same batch are
        // not reported. An empty result counts as all granted, with an empty list.
        if (denied.isEmpty()) {
            ((PermissionCallback) host).onPermissionsGranted(requestCode, granted);
        } else {
            ((PermissionCallback) host).onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * 提示到系统设置里打开权限;确定后打开本应用的设置页(返回时 requestCode 为 16061)。
     */
    public static void showSettingsDialog(final Object host, String msg, int positiveRes, int negativeRes,
                                          DialogInterface.OnClickListener negativeListener, List<String> perms) {
        final Activity activity = activityOf(host);
        // Unlike the rationale dialog this one can be cancelled, and the negative button uses the
        // caller's listener.
        new AlertDialog.Builder(activity).setMessage(msg)
                .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // Starting through the Fragment delivers the result to the Fragment's
                        // onActivityResult.
                        if (host instanceof Fragment) {
                            ((Fragment) host).startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                        } else {
                            activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                        }
                    }
                })
                .setNegativeButton(negativeRes, negativeListener).show();
    }

    private static Activity activityOf(Object host) {
        return host instanceof Fragment ? ((Fragment) host).getActivity() : (Activity) host;
    }
}
