package com.raltalix.qsapp.camera;

import android.text.TextUtils;

/**
 * Null-safe string helpers for device and camera values.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /** The string itself, or "" for null. */
    public static String makeSafe(String s) {
        return s == null ? "" : s;
    }

    /** The string without leading and trailing whitespace, or "" for null. */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
