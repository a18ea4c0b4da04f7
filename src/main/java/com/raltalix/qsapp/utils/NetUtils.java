/*
 * True for any connected network, including those NetMonitor classes as -1.
 */
package com.raltalix.qsapp.utils;

import android.content.Context;

/**
 * Same check as NetworkUtils.isNetworkConnected.
 */
public class NetUtils {

    public static boolean isAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
