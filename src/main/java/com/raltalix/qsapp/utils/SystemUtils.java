/*
 * Static helpers for device ids, package info, telephony and Wi-Fi data, build fields, dp
 * conversion and hiding the keyboard. Most lookups turn a missing value or a failed lookup into
 * "", 0 or null instead of throwing. getDeviceId is the only method that stores anything, writing
 * its id to HuluConfig on first use. The network type name comes from NetworkUtils, which reads
 * NetMonitor.
 */
package com.raltalix.qsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;

import java.util.UUID;

/**
 * Device, app and keyboard helpers.
 */
public class SystemUtils {

    /**
     * The id stored in HuluConfig. The first call stores ANDROID_ID, or a random UUID when the
     * system gives none, so the id stays the same afterwards.
     */
    public static synchronized String getDeviceId() {
        // The method is synchronized, so two threads on a first call cannot each make and store a
        // different UUID.
        String id = HuluConfig.getDeviceId();
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(LibApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                // Removing the dashes leaves 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            HuluConfig.setDeviceId(id);
        }
        return id;
    }

    /** The app version sent to the server: the version name. */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A manifest without a version name gives a null versionName, returned here as "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks only for the basic package record; the lookup of the app's own package
            // name is expected to succeed, and a failure gives null to both version methods.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A manifest meta-data value of the application as text, or null when it is not set. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // containsKey tells an unset key from one that is set; String.valueOf then turns
            // non-text values into text, e.g. an integer 5 becomes "5".
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The Wi-Fi MAC address, or "" when the system gives none. */
    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Each step may give null; the chain stops at the first null and ends as "".
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /** The IMEI, or "" without the phone-state permission or a phone. */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission and throws SecurityException without it,
        // hence the try around this call.
        try {
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM operator's name (the carrier), or "". */
    public static String getSimName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    public static String getCurrentNetType(Context context) {
        // Same names as NetworkUtils.getNetworkTypeName: "none", "wifi", "2g", "3g", "4g" or
        // "unknown".
        return NetworkUtils.getNetworkTypeName(context);
    }

    public static String getBrand() {
        // The null guards here and below give "" so callers can join or send these fields without
        // checks.
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getNonNullModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getSdkReleaseVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** dp to pixels, unrounded. */
    public static float dp2px(Context context, float dp) {
        // E.g. 10 dp at a density of 2.0 gives 20.0 px; rounding is left to the caller.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void hideKeyboardFromActivity(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view the decor view supplies the window token, which still belongs to
        // the same window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboardFromFragment(activity, view);
    }

    public static void hideKeyboardFromFragment(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened; the view is only used for its window
        // token, so any view in the window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
