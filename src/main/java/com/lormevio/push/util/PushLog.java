/*
 * Static debug and error logging through android.util.Log, both silent while disabled. Config
 * setters change the static tag and switch, so any Config instance affects all logging at once.
 */
package com.lormevio.push.util;

import android.util.Log;

/**
 * Push library log; Config instances set the shared tag and switch.
 */
public class PushLog {
    private static String tag = "LormevioPush";
    private static boolean enabled = true;

    public static void debug(String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static class Config {
        public void setTag(String tag) {
            PushLog.tag = tag;
        }

        public void setEnabled(boolean enabled) {
            PushLog.enabled = enabled;
        }
    }
}
