/*
 * Receives Huawei push callbacks: it stores the registration token, clears a tapped notification,
 * and turns pass-through message bytes into a PushRecord. onPushMsg decodes the payload as UTF-8
 * JSON, fills a PushRecord, and hands it to saveAndNotify. saveAndNotify drops records whose push
 * id is 0 or that the store already contains, then saves the record and shows it through
 * PushUtil.showPushNotification. Parse or store failures are caught and logged with their stack
 * trace.
 */
package com.lormevio.push.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lormevio.push.store.PushRecordStore;
import com.lormevio.push.util.PushLog;
import com.lormevio.push.util.PushUtil;
import com.lormevio.push.data.PushRecord;
import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONObject;

public class HuaweiPushEventReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // The token goes into the "huawei_key" preference, where PushUtil.getHuaweiKey reads it
        // back.
        PushUtil.setHuaweiKey(context,token);
        String belongId = extras.getString("belongId");
        String content = "获取华为token成功."+"token: "+ token +";belongId: "+ belongId;
        PushLog.debug(content);

    }
    @Override
    public void onEvent(Context context, Event event,Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing "pushNotifyId" gives 0, which means there is no notification to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = extras.getString("pushMsg");
            String msg = "receive extented notification message: " + content;
            PushLog.debug(msg);
        }
        // The superclass still receives every event, whether or not it is an open or button click.
        super.onEvent(context, event, extras);
    }



    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        Exception ex=null;
        try {
            //CP可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");
            String notifyInfo = "华为收到PUSH透传消息,消息内容为: "+content;
            PushLog.debug(notifyInfo);
            PushRecord pushRecord = new PushRecord();
            pushRecord.fromJson(new JSONObject(content));
            saveAndNotify(context, pushRecord);
        }catch(Exception e){
            ex=e;
        }
        if (ex!=null) {
            PushLog.error(Log.getStackTraceString(ex));
        }
        // Returns false whether parsing succeeded or failed.
        return false;
    }
    public void showNotification(Context context,PushRecord record){
        PushUtil.showPushNotification(context,record);
    }
    public void saveAndNotify(Context context,PushRecord record){
        PushRecordStore pushRecordStore=PushRecordStore.getInstance(
                context);
        // If the store is null, the record is neither saved nor shown.
        if (pushRecordStore !=null){
            // Push id 0 means the JSON carried no usable id; such records are logged and dropped
            // before any store lookup.
            if (record.getPushid() == 0) {
                PushLog.error("push id is null");
            }else if (!pushRecordStore.contains(record)) {
                pushRecordStore.save(record);
                showNotification(context,record);
            }
        }
    }
    @Override
    public void onPushState(Context context, boolean pushState) {
        PushLog.debug("华为PUSH连接状态为:"+pushState);
    }
}
