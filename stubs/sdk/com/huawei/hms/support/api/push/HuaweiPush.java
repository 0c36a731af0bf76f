// Stand-in for Huawei HMS: a token made once per install, also sent to the app's PushReceiver.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();

    public static class HuaweiPushApi {
        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            Context context = client.getContext();
            SharedPreferences prefs = context.getSharedPreferences("hms_standin", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            // The token is a random UUID kept in shared preferences, not one issued by the push
            // service.
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            context.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token.getBytes()));
            return new PendingResult<>(new TokenResult(0, token));
        }
    }
}
