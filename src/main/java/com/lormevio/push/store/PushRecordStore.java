/*
 * Remembers which push ids have been handled, using one preference key per pushid with the save
 * time as value; contains only checks that the key exists.
 */
package com.lormevio.push.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormevio.push.data.PushRecord;

/**
 * Push ids already shown, kept across restarts so a repeated push gives no second notification.
 */
public class PushRecordStore {
    private final SharedPreferences prefs;

    private PushRecordStore(Context context) {
        prefs = context.getSharedPreferences("LormevioPushRecords", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new object, but all of them use the same preference file.
     */
    public static PushRecordStore getInstance(Context context) {
        return new PushRecordStore(context);
    }

    public boolean contains(PushRecord record) {
        return prefs.contains(String.valueOf(record.getPushid()));
    }

    public void save(PushRecord record) {
        prefs.edit().putLong(String.valueOf(record.getPushid()), System.currentTimeMillis()).apply();
    }
}
