// Stand-in for the Getui SDK: hands the app's intent service a client id made once per install.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userService) {
        start(context, new Intent(context, userService));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        start(context, new Intent(context, service).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(context)));
    }

    // A background app may not start services (Android 8+); the id then comes on a later start.
    private static void start(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            android.util.Log.w("PushManager", "service not started: " + e);
        }
    }

    static synchronized String clientId(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }
}
