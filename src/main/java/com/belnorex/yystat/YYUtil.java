/*
 * Reads device and network details from Android system services and keeps a set of identifiers in
 * the private SharedPreferences file "yystat". Most readers catch RuntimeException, which covers
 * the SecurityException thrown when a permission is missing. They turn that exception, or a null
 * answer, into "", and the location reader turns it into null. getSavedDeviceId creates and stores
 * a random UUID on its first call. saveIds writes the other four keys, which getSavedIds reads
 * back in KEYS order.
 */
package com.belnorex.yystat;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备信息与已缓存的设备标识(SharedPreferences "yystat")。取不到的值为 ""。
 */
@SuppressWarnings("MissingPermission")
public final class YYUtil {
    /**
     * The order here fixes the index of each value in the array that getSavedIds returns.
     */
    private static final String[] KEYS = {"deviceId", "imei", "androidId", "mac", "advId"};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("yystat", Context.MODE_PRIVATE);
    }

    /** 保存过的设备标识,首次生成一个随机 UUID */
    public static synchronized String getSavedDeviceId(Context context) {
        String id = prefs(context).getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString("deviceId", id).apply();
        }
        return id;
    }

    /** imei */
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** android id */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** wifi mac */
    public static String getMacAddress(Context context) {
        try {
            String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 网络类型,如 WIFI、MOBILE */
    public static String getNetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 运营商名称 */
    public static String getOperatorName(Context context) {
        try {
            String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 最近一次的位置,没有定位权限或没有位置时为 null */
    public static Location getLastKnownLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // The network provider is asked first, and GPS only when the network provider has no
            // last fix.
            return l != null ? l : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 缓存的标识:0 deviceId, 1 imei, 2 androidId, 3 mac, 4 advId */
    public static String[] getSavedIds(Context context) {
        String[] ids = new String[KEYS.length];
        // A key that was never written reads as "". Entries 1 to 4 stay empty until saveIds runs,
        // and entry 0 stays empty until getSavedDeviceId has run.
        for (int i = 0; i < KEYS.length; i++) ids[i] = prefs(context).getString(KEYS[i], "");
        return ids;
    }

    public static void saveIds(Context context, String imei, String androidId, String mac, String advId) {
        // deviceId is not touched here. A null argument removes its key, so getSavedIds reads that
        // entry as "".
        prefs(context).edit().putString("imei", imei).putString("androidId", androidId)
                .putString("mac", mac).putString("advId", advId).apply();
    }
}
