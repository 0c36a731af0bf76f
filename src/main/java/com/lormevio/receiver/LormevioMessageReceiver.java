/*
 * Handles the "ACTION_MSG_RECEVIED" broadcast carrying a MessageData under "PARAMS_SENDSTR". A
 * message with content is first kept through MessageTalkActivity.keepMessage. If
 * MessageTalkActivity is not the top activity, a notification that opens it is posted, followed by
 * a MessageEvent(1) on the EventBus. If it is on top, the MessageData itself is posted on the
 * EventBus. Any exception inside is passed to ErrorReporter.
 */
package com.lormevio.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lormevio.busevents.MessageEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.log.ErrorReporter;
import com.lormevio.util.AppUtils;
import com.lormevio.funds.MessageTalkActivity;
import com.lormevio.push.data.MessageData;

import java.util.List;

public class LormevioMessageReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.lormevio.push.ACTION_MSG_RECEVIED")) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            try{
                // Only the top task is needed; its topActivity decides whether the chat screen is
                // in front.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                ComponentName componentName = runningTaskInfo.topActivity;
                MessageData msgData=(MessageData) intent.getSerializableExtra("PARAMS_SENDSTR");

                if (msgData!=null&&!TextUtils.isEmpty(msgData.getContent())){
                    ErrorReporter.log("receive push msg: "+msgData.toString());
                    MessageTalkActivity.keepMessage(msgData);
                    // A substring match on the class name decides whether the chat screen is
                    // showing.
                    if(!componentName.getClassName().contains(MessageTalkActivity.class.getName())){
                        Intent msgIntent=new Intent(context, MessageTalkActivity.class);
                        PendingIntent pIntent=PendingIntent.getActivity(context, 0, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification notification= AppUtils.buildNotification(context, pIntent, "客服消息", msgData.getContent());
                        // Type 9 always uses id 9, so each new one replaces the last; other types
                        // use the timestamp cast to int, which keeps its low 32 bits as the id.
                        if (msgData.getType()==9){
                            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(9, notification);
                        }else{
                            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify((int)msgData.getTimemillis(), notification);
                        }
                        EventBus.getInstance().post(new MessageEvent(1));
                    }else{
                        EventBus.getInstance().post(msgData);
                    }
                }
            }catch(Exception ex){
                // Covers an empty task list, a wrong extra type and notification failures alike.
                ErrorReporter.report(ex);
            }
        }
    }
}
