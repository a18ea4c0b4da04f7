package com.raltalix.qsapp.chat.uinfo;

import android.util.Log;

/**
 * Log output of the user info SDK.
 */
public class UInfoLog {
    private static final String TAG = "UInfo";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
