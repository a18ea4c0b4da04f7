/*
 * Each method calls NetMonitor.getCurrentNetworkStatus once and reads its code, so every answer is
 * the state at the moment of the call.
 */
package com.raltalix.qsapp.utils;

import android.content.Context;

/**
 * Connection state, built on NetMonitor's classification.
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        // Anything but NET_NONE counts, so a network of unknown type (-1) is connected here.
        return NetMonitor.getCurrentNetworkStatus(context) != NetMonitor.NET_NONE;
    }

    public static boolean isWifiConnected(Context context) {
        return NetMonitor.getCurrentNetworkStatus(context) == NetMonitor.NET_WIFI;
    }

    /** "none", "wifi", "2g", "3g", "4g" or "unknown". */
    public static String getNetworkTypeName(Context context) {
        switch (NetMonitor.getCurrentNetworkStatus(context)) {
            case NetMonitor.NET_NONE:
                return "none";
            case NetMonitor.NET_WIFI:
                return "wifi";
            case NetMonitor.NET_2G:
                return "2g";
            case NetMonitor.NET_3G:
                return "3g";
            case NetMonitor.NET_4G:
                return "4g";
            // Covers -1, the code NetMonitor gives for types and subtypes it does not name.
            default:
                return "unknown";
        }
    }
}
