package com.raltalix.effect.watermark.media.filter;

import android.content.Context;

import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.gles.CameraFilter;

/**
 * The filters a recorded video can be re-encoded with: the camera's named colour tones.
 */
public class FilterManager {

    public enum FilterType {
        Normal, Meiyan, Shuibingyue, Abao, Zhigyx, Kbge, Grass, Recoco, Moss, Blackwhite, Nashville, Fenhong
    }

    /**
     * The program drawing a frame with filterType (Normal when null).
     */
    public static CameraFilter getCameraFilter(FilterType filterType, Context context) {
        QSFilterManager.FilterType type = filterType == null
                ? QSFilterManager.FilterType.Normal
                : QSFilterManager.FilterType.valueOf(filterType.name());
        return QSFilterManager.getCameraFilter(type, context);
    }
}
