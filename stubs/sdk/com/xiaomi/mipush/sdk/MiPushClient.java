// Stand-in for the Xiaomi push SDK: registration gives a regId made once per install.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush_standin", Context.MODE_PRIVATE);
        if (!prefs.contains("regId")) {
            prefs.edit().putString("regId", UUID.randomUUID().toString()).putString("appId", appId).apply();
        }
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences("mipush_standin", Context.MODE_PRIVATE).getString("regId", null);
    }
}
