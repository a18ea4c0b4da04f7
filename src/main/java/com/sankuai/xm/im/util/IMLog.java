package com.sankuai.xm.im.util;

import android.util.Log;

/**
 * Log output of the IM messaging part of the SDK.
 */
public class IMLog {
    private static final String TAG = "IMLog";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
