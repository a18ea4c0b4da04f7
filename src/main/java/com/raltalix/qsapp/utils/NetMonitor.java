/*
 * Reads the active network from ConnectivityManager and reduces it to a small integer code, which
 * NetworkUtils turns into booleans and names. getAPNName reads the same active network for its
 * name. Nothing is cached: each call asks the system again. A missing ConnectivityManager is
 * treated the same as no active network.
 */
package com.raltalix.qsapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Classifies the active connection. Codes: 0 none, 1 Wi-Fi, 2/3/4 for 2G/3G/4G mobile, -1 any
 * other connected network.
 */
public class NetMonitor {

    /**
     * Package-private codes that NetworkUtils compares against, so changing a value changes its
     * answers too.
     */
    static final int NET_NONE = 0;
    static final int NET_WIFI = 1;
    static final int NET_2G = 2;
    static final int NET_3G = 3;
    static final int NET_4G = 4;
    static final int NET_UNKNOWN = -1;

    public static int getCurrentNetworkStatus(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that exists but is not connected, such as one still connecting, counts
        // as none.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // Types other than Wi-Fi and mobile, such as Ethernet, return -1, which NetworkUtils still
        // counts as connected.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_UNKNOWN;
        }
        // The mobile subtype decides the generation; IWLAN is counted as 4G here, and any subtype
        // not listed, including NETWORK_TYPE_UNKNOWN, gives -1.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NET_4G;
            default:
                return NET_UNKNOWN;
        }
    }

    /** "wifi" on Wi-Fi, the APN of a mobile connection (lower case), "" when there is none. */
    public static String getAPNName(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Unlike getCurrentNetworkStatus this does not check isConnected, so a disconnected active
        // network still reports a name.
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Every type but Wi-Fi, not only mobile, takes its name from the extra info.
        String apn = info.getExtraInfo();
        return apn == null ? "" : apn.toLowerCase();
    }

    public static boolean hasNetwork(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
