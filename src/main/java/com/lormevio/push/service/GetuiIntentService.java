/*
 * Handles Getui service callbacks by saving the client id as the Getui key and turning message
 * payloads into PushRecords. onReceiveMessageData decodes the payload as JSON and passes the
 * record to handleRecord. handleRecord saves and shows the record only when it has a nonzero push
 * id and the lazily fetched store does not already contain it. The other callbacks only log.
 */
package com.lormevio.push.service;

import android.content.Context;
import android.util.Log;

import com.lormevio.push.store.PushRecordStore;
import com.lormevio.push.util.PushLog;
import com.lormevio.push.util.PushUtil;
import com.lormevio.push.data.PushRecord;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiIntentService extends GTIntentService {
    /**
     * Fetched on the first message and reused after that; handleRecord does nothing while it is
     * null.
     */
    private PushRecordStore store;
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        PushLog.debug("getui--->onReceiveServicePid: "+pid);
    }


    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String cid = msg.getClientId();
        PushLog.debug("getui--->onReceiveMessageData. cid: "+cid);
        // Every message re-saves its client id under the same "getui_key" preference that
        // onReceiveClientId writes.
        PushUtil.setGetuiKey(context,cid);

        if (store==null){
            store=PushRecordStore.getInstance(context);
        }
        String taskid=msg.getTaskId();
        byte[] payload = msg.getPayload();
        String data=null;
        if (payload != null) {
            // Decodes with the platform default charset.
            data=new String(payload);
            PushLog.debug("taskid:"+taskid+";data:"+data);
        }
        // A null payload skips parsing; only JSONException is caught here.
        try {
            if (data != null) {
                PushRecord pushRecord = new PushRecord();
                pushRecord.fromJson(new JSONObject(data));
                handleRecord(context, pushRecord);
            }
        }catch (JSONException ex){
            Log.e("GetuiIntentService",ex.toString());
        }
    }
    public void showNotification(Context context,PushRecord record){
        PushUtil.showPushNotification(context,record);
    }
    public void handleRecord(Context context,PushRecord record){
        if (store !=null){
            // Id 0 is logged and dropped; a record already in the store is ignored, so each record
            // is shown at most once.
            if (record.getPushid() == 0) {
                PushLog.error("push id is null");
            }else if (!store.contains(record)) {
                store.save(record);
                showNotification(context,record);
            }
        }
    }
    @Override
    public void onReceiveClientId(Context context, String cid) {
        PushLog.debug("getui--->onReceiveClientId. clientid: "+cid);
        PushUtil.setGetuiKey(context,cid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        PushLog.debug("getui--->onReceiveOnlineState. online: "+online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

}
