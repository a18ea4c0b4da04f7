package com.raltalix.qsapp.utils;

import android.content.Context;

/**
 * dp to whole pixels, rounded. The conversion itself is SystemUtils.dp2px.
 */
public class DisplayUtils {

    private final Context mContext;

    public DisplayUtils(Context context) {
        mContext = context;
    }

    public int dip2px(float dp) {
        return dip2px(mContext, dp);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (SystemUtils.dp2px(context, dp) + 0.5f);
    }
}
