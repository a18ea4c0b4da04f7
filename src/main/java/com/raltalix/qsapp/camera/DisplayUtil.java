package com.raltalix.qsapp.camera;

import android.content.Context;

import com.raltalix.qsapp.utils.DisplayUtils;

/**
 * Same conversion as utils.DisplayUtils, which does the work.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }
}
