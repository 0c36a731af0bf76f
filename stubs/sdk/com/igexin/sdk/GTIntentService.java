// Stand-in for the Getui SDK: passes a client id or a transparent payload from its start intent to the callbacks.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Callbacks here come only from extras on the start intent. onReceiveCommandResult is never
 * called, and online state is reported only as true, unlike the Getui SDK.
 */
public abstract class GTIntentService extends Service {
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_TASK_ID = "taskid";

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String cid = intent.getStringExtra(EXTRA_CLIENT_ID);
            byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
            onReceiveServicePid(this, android.os.Process.myPid());
            if (payload != null) {
                onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_TASK_ID),
                        cid != null ? cid : PushManager.clientId(this), payload));
            } else if (cid != null) {
                onReceiveClientId(this, cid);
                onReceiveOnlineState(this, true);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
