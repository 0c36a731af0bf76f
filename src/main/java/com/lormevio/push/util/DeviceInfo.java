package com.lormevio.push.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    /**
     * "" when the permission is missing or the system withholds the id.
     */
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei != null ? imei : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
