package com.raltalix.qsapp.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Status bar metrics.
 */
public class StatusBarUtil {

    /** The system's status_bar_height in pixels, or 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
