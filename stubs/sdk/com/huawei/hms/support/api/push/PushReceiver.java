// Stand-in for Huawei HMS: routes the push broadcasts to the app's overrides.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends each of four broadcast actions to its own overridable hook, and the base hooks do nothing.
 * A click always reports NOTIFICATION_OPENED, and any other action is ignored.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MSG = "msg_data";

    public enum Event {NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN}

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = String.valueOf(intent.getAction());
        if (ACTION_REGISTRATION.equals(action)) {
            onToken(context, new String(intent.getByteArrayExtra(EXTRA_TOKEN)), extras);
        } else if (ACTION_RECEIVE.equals(action)) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MSG), extras);
        } else if (ACTION_CLICK.equals(action)) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, intent.getBooleanExtra("push_state", false));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
