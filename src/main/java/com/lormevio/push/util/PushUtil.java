/*
 * Shared helpers for the push module: vendor detection, notifications for PushRecords,
 * per-provider keys kept in a private SharedPreferences file, and a network check.
 * showPushNotification builds a PendingIntent based on the record type and builds the notification
 * through buildNotification, which makes sure the "push" channel exists. It then posts the
 * notification under the record's push id, so a later record with the same id replaces it. The
 * preference helpers share one SharedPreferences and one Editor held in static fields, created
 * from the first Context passed in.
 */
package com.lormevio.push.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lormevio.push.PushWebActivity;
import com.lormevio.push.data.PushRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Properties;

public class PushUtil {
    /**
     * Set once by initPrefs and never reset, so every later call uses the file opened from the
     * first context.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    /**
     * A Xiaomi manufacturer returns true at once; otherwise the system build.prop is read for MIUI
     * keys, and any read error leaves the result false.
     */
    public static synchronized boolean isMiui() {
        if (android.os.Build.MANUFACTURER.toLowerCase().equals("Xiaomi".toLowerCase()))
            return true;
        boolean isMIUIRom = false;
        FileInputStream is = null;
        try {
            Properties prop = new Properties();
            is= new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(is);
            // Any one of the three properties is enough to count the ROM as MIUI.
            if (prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                isMIUIRom = true;
            }

        } catch (Exception e) {
            PushLog.error(Log.getStackTraceString(e));
        } finally {
            if (is!=null){
                try {
                    is.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return isMIUIRom;
    }
    public static synchronized boolean isHuawei() {
        return Build.MANUFACTURER.toLowerCase().equals("huawei".toLowerCase());
    }
    public static Notification buildNotification(Context context,PendingIntent contentIntent,String title,String content){
        NotificationCompat.BigTextStyle style=new NotificationCompat.BigTextStyle();
        // The content serves as both the collapsed text and the expanded big text; DEFAULT_ALL
        // enables sound, vibration and lights, and auto-cancel removes the notification when it is
        // tapped.
        style.bigText(content).setBigContentTitle(title);
        NotificationCompat.Builder nb= new NotificationCompat.Builder(context, pushChannel(context)).setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(com.lormevio.push.R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.lormevio.push.R.drawable.logo))
                .setAutoCancel(true).setStyle(style);
        return nb.build();
    }
    // Android 8+ drops notifications that name no channel.
    private static String pushChannel(Context context) {
        // On API 26+ the channel is created on every call; creating a channel whose id already
        // exists does not make a duplicate.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new android.app.NotificationChannel("push", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return "push";
    }
    public static void showPushNotification(Context context,PushRecord pushRecord){
        NotificationManager notificationManager;
        Notification notification;
        PendingIntent pendingIntent=null;
        try {
            if (pushRecord != null) {
                // Type 0 opens the target in PushWebActivity with the title; any other type treats
                // the target as an intent URI.
                if (pushRecord.getType()==0){
                    Intent intent = PushWebActivity.newIntent(context,
                            pushRecord.getTitle(), pushRecord.getTarget());
                    // The push id is the request code, so with FLAG_UPDATE_CURRENT, records
                    // sharing an id share one PendingIntent that carries the newest extras.
                    pendingIntent = PendingIntent.getActivity(context, pushRecord.getPushid(),
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }else{
                    // Every "pkg" substring in the trimmed target becomes this app's package name;
                    // for example, with package a.b, "component=pkg/.Home" becomes
                    // "component=a.b/.Home".
                    Intent intent = Intent.parseUri(pushRecord
                                    .getTarget().trim()
                                    .replace("pkg", context.getPackageName()),
                            0);
                    // Clears the selector and removes the four URI-grant flags, so the launched
                    // intent is the parsed one alone and carries none of those grants.
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    pendingIntent = PendingIntent.getActivity(context, pushRecord.getPushid(),
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                notification = buildNotification(
                        context, pendingIntent,
                        pushRecord.getTitle(), pushRecord.getDesc());
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(pushRecord.getPushid(), notification);
            }
        }catch (URISyntaxException ex){
            PushLog.error(Log.getStackTraceString(ex));
        }
    }
    public static String getPref(Context context,String key){
        initPrefs(context);
        // A missing key yields an empty string.
        return prefs.getString(key,"");
    }
    public static String getPrefOrDefault(Context context,String key,String defaltValue){
        initPrefs(context);
        return prefs.getString(key,defaltValue);
    }
    private static void initPrefs(Context context){
        if (prefs==null){
            // The file is named "LormevioPush" in private mode; the Editor is kept and reused by
            // every putPref.
            prefs=context.getSharedPreferences("LormevioPush",Context.MODE_PRIVATE);
            prefsEditor=prefs.edit();
        }
    }
    public static void putPref(Context context,String key,String value){
        initPrefs(context);
        prefsEditor.putString(key,value);
        // commit writes synchronously before returning.
        prefsEditor.commit();
    }
    public static void setXiaomiKey(Context context,String key){
        putPref(context,"xiaomi_key",key);
    }
    public static String getXiaomiKey(Context context){
        return getPref(context, "xiaomi_key");
    }
    public static void setGetuiKey(Context context,String key){
        putPref(context,"getui_key",key);
    }
    public static String getGetuiKey(Context context){
        return getPref(context,"getui_key");
    }

    public static void setHuaweiKey(Context context,String key){
        putPref(context,"huawei_key",key);
    }
    public static String getHuaweiKey(Context context){
        return getPref(context,"huawei_key");
    }

    /**
     * 是否联网
     */
    public static boolean isNetworkAvailable(Context context) {
        // Stays false for a null context, a missing ConnectivityManager, no active network, or any
        // exception; it is true only when the active network reports itself available.
        boolean result = false;
        if (context != null ) {
            try {
                Context applicationContext = context.getApplicationContext();
                ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return result;
                }
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                result = (activeNetwork != null && activeNetwork.isAvailable());
            } catch (Exception ignore) {
                // ignore, keep result at false
            }
        }
        return result;
    }
}
