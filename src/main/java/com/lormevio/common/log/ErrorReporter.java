/*
 * Static logging under one tag: info level for messages, error level for messages and throwables.
 */
package com.lormevio.common.log;

import android.util.Log;

public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null", so a null can still be logged.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void report(Throwable t) {
        Log.e(TAG, "error", t);
    }

    public static void report(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
