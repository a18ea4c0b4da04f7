/*
 * Forwards SDK log lines to Android's Log at info, warning and error level under one tag.
 */
package com.sankuai.xm.protobase;

import android.util.Log;

/**
 * Log output of the IM SDK.
 */
public class ProtoLog {
    private static final String TAG = "ProtoLog";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
