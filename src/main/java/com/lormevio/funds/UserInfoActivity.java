/*
 * Profile screen showing the stored phone number, nickname and head photo, with actions to change
 * the nickname or photo, set a password, or log out. A new nickname is sent to the server and
 * saved locally only after the server accepts it. A new photo comes from the gallery, copied into
 * the cache directory, or from a camera app writing a cache file through a FileProvider URI once
 * the camera permission is granted; both paths end in onActivityResult, which uploads the file.
 * Accepted changes are posted on the app EventBus.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.HeadPhotoChangedEvent;
import com.lormevio.busevents.LogOutEvent;
import com.lormevio.busevents.NickNameChangedEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.EmptyModel;
import com.lormevio.data.GjjUserInfo;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.PhotoChooseDialog;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppUtils;
import com.lormevio.util.PermissionHelper;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 个人信息:手机号、昵称(/user/updateUgcNickName.go)、头像(拍照或相册,/user/uploadIcon.go)、设置密码和退出登录。
 */
public class UserInfoActivity extends BaseActivity implements PermissionHelper.PermissionCallback, PhotoChooseDialog.ChooseListener {
    private SimpleDraweeView photoView;
    private TextView nickNameView;
    /**
     * Cache file for the current photo; set before the camera is launched or when a gallery image
     * is copied, then read back in onActivityResult for the upload.
     */
    private File photoFile;

    /** Logs the user out locally: credentials and the user's cached data. */
    public static void clearUserInfo() {
        // Removes eight preference keys, covering the credentials, the cached profile fields and
        // the login state.
        for (String key : new String[]{"appId", "accessToken", "LOCAL_USER_NICKNAME", "LOCAL_USER_INFO_PHOTO_KEY",
                "LOCAL_USER_INFO_MOBILENO_KEY", "LOCAL_USER_MOBILENO_KEY", "ACCOUNT_INFO", "LOGIN_STATE"}) {
            PrefsUtils.remove(key);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.user_info_title);
        setSupportActionBar(toolbar);
        photoView = (SimpleDraweeView) findViewById(R.id.image_user_photo);
        nickNameView = (TextView) findViewById(R.id.tv_user_nickname);
        ((TextView) findViewById(R.id.tv_user_phone)).setText(AppUtils.getString("LOCAL_USER_INFO_MOBILENO_KEY"));
        nickNameView.setText(AppUtils.getString("LOCAL_USER_NICKNAME"));
        String photo = AppUtils.getString("LOCAL_USER_INFO_PHOTO_KEY");
        // Without a stored photo path the view keeps its default image.
        if (StringUtils.isNotBlank(photo)) {
            photoView.setImageURI(Uri.parse(AppUtils.buildPhotoUrl(photo)));
        }
        setOnClickListeners(R.id.panel_user_photo, R.id.panel_user_nickname, R.id.tv_set_pwd, R.id.tv_logout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.panel_user_photo:
                PhotoChooseDialog picker = new PhotoChooseDialog(this);
                picker.hideVideo();
                // The user's pick comes back through onChoose.
                picker.setListener(this);
                picker.setTitle(getString(R.string.gjj_user_center_choose_photo));
                break;
            case R.id.panel_user_nickname:
                final EditText input = new EditText(this);
                // Prefilled with the current nickname; the value is trimmed before saving.
                input.setText(nickNameView.getText());
                new AlertDialog.Builder(this).setTitle(R.string.user_info_nickname).setView(input)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.user_info_save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveNickName(input.getText().toString().trim());
                            }
                        }).show();
                break;
            case R.id.tv_set_pwd:
                startActivity(SetPwdActivity.createIntent(this, 1));
                break;
            case R.id.tv_logout:
                // Local data is cleared first, then other screens are told through the EventBus
                // event and a broadcast, and this screen closes.
                clearUserInfo();
                EventBus.getInstance().post(new LogOutEvent());
                // setPackage limits delivery of the broadcast to receivers in this app.
                sendBroadcast(new Intent("com.lormevio.push.ACCOUT_EXIT").setPackage(getPackageName()));
                finish();
                break;
        }
    }

    private void saveNickName(final String nickName) {
        RetrofitClient.getInstance().create(UserApiService.class)
                .updateUgcNickName(nickName)
                .compose(RxSchedulers.<EmptyModel>applySchedulers())
                .compose(this.<EmptyModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel data, String desc) {
                        // Saved locally only after the server accepts the name, so a failed
                        // request leaves the old nickname in place.
                        AppUtils.putString("LOCAL_USER_NICKNAME", nickName);
                        nickNameView.setText(nickName);
                        EventBus.getInstance().post(new NickNameChangedEvent(nickName));
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        showToast(desc, R.string.gjj_friendly_error_toast);
                    }
                });
    }

    @Override
    public void onChoose(int choice) {
        // Choice 2 opens the gallery with request code 111; any other choice goes to the camera,
        // which first needs the CAMERA permission under request code 123.
        if (choice == 2) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 111);
        } else {
            PermissionHelper.with(mContext).rationale("拍照需要相机权限").requestCode(123)
                    .permissions(new String[]{"android.permission.CAMERA"}).request();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A timestamped name gives each capture its own file in the cache directory.
        photoFile = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
        // FLAG_GRANT_WRITE_URI_PERMISSION lets the camera app write the picture to this file's
        // content URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, AppConfig.getFileProviderAuthority(), photoFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Without an app that handles the capture intent, startActivityForResult would throw, so a
        // toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 110);
        } else {
            showToast("手机中未安装拍照应用.");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionHelper.showSettingsDialog(this, "没有相机权限，请到设置中打开相机权限^-^", R.string.setting, R.string.cancel, null, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system result to PermissionHelper along with this activity, which implements
        // its callback interface.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery result uploads nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 111 && data != null && data.getData() != null) {
            // The picked content URI is copied into a cache file so the upload can read it as a
            // File.
            photoFile = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photoFile)) {
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, which ends the loop; with a non-empty buffer
                // it does not return 0.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                // On any copy error nothing is uploaded.
                showToast(R.string.gjj_friendly_error_toast);
                return;
            }
            uploadPhoto(photoFile);
        } else if (requestCode == 110) {
            // On the camera path photoFile is the file created in onPermissionsGranted that the
            // camera app wrote to.
            uploadPhoto(photoFile);
        }
    }

    private void uploadPhoto(final File file) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        RetrofitClient.getInstance().create(UserApiService.class)
                .uploadPhoto(part, new HashMap<String, String>())
                .compose(RxSchedulers.<GjjUserInfo>applySchedulers())
                .compose(this.<GjjUserInfo>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<GjjUserInfo>() {
                    @Override
                    public void onSuccess(GjjUserInfo data, String desc) {
                        // Stores the server's CICON under the photo key read in onCreate, while
                        // the view shows the local file directly.
                        AppUtils.putString("LOCAL_USER_INFO_PHOTO_KEY", data.CICON);
                        photoView.setImageURI(Uri.fromFile(file));
                        EventBus.getInstance().post(new HeadPhotoChangedEvent(file.getPath()));
                        showToast(desc);
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        showToast(desc, R.string.gjj_friendly_error_toast);
                    }
                });
    }
}
