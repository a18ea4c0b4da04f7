package com.raltalix.qsapp.camera.filter;

import android.content.Context;

import com.raltalix.qsapp.camera.gles.CameraFilter;

/**
 * The named camera filters. Each is a colour tone (saturation, per-channel gain, lift) applied to
 * the camera frame. TX and YX are effects blended on top of the plain frame, so their camera
 * filter is the plain one.
 */
public class QSFilterManager {

    public enum FilterType {
        Normal, Meiyan, Shuibingyue, Abao, Zhigyx, Kbge, Grass, Recoco, Moss, Blackwhite, Nashville, Fenhong, TX, YX
    }

    public static CameraFilter getCameraFilter(FilterType filterType, Context context) {
        if (filterType == null) {
            filterType = FilterType.Normal;
        }
        switch (filterType) {
            case Meiyan:
                return new CameraFilter(tone(1.0f, 1.06f, 1.03f, 1.02f, 0.04f));
            case Shuibingyue:
                return new CameraFilter(tone(0.9f, 0.95f, 1.0f, 1.12f, 0.02f));
            case Abao:
                return new CameraFilter(tone(1.15f, 1.08f, 1.0f, 0.95f, 0f));
            case Zhigyx:
                return new CameraFilter(tone(0.85f, 1.05f, 1.02f, 0.9f, 0.03f));
            case Kbge:
                return new CameraFilter(tone(1.2f, 1.0f, 1.0f, 1.0f, -0.02f));
            case Grass:
                return new CameraFilter(tone(1.05f, 0.95f, 1.1f, 0.92f, 0f));
            case Recoco:
                return new CameraFilter(tone(0.7f, 1.1f, 1.0f, 0.85f, 0.04f));
            case Moss:
                return new CameraFilter(tone(0.6f, 0.92f, 1.05f, 0.95f, 0f));
            case Blackwhite:
                return new CameraFilter(tone(0f, 1f, 1f, 1f, 0f));
            case Nashville:
                return new CameraFilter(tone(0.85f, 1.12f, 1.02f, 0.9f, 0.06f));
            case Fenhong:
                return new CameraFilter(tone(1.0f, 1.12f, 0.96f, 1.04f, 0.03f));
            case Normal:
            case TX:
            case YX:
            default:
                return new CameraFilter(tone(1f, 1f, 1f, 1f, 0f));
        }
    }

    /**
     * Column-major colour matrix: out = gain * mix(luma, rgb, saturation) + lift.
     */
    private static float[] tone(float saturation, float r, float g, float b, float lift) {
        final float lr = 0.299f, lg = 0.587f, lb = 0.114f;
        float[] gain = {r, g, b};
        float[] m = new float[16];
        for (int row = 0; row < 3; row++) {
            float[] fromLuma = {lr * (1 - saturation), lg * (1 - saturation), lb * (1 - saturation)};
            fromLuma[row] += saturation;
            for (int col = 0; col < 3; col++) {
                m[col * 4 + row] = gain[row] * fromLuma[col];
            }
            m[12 + row] = lift;
        }
        m[15] = 1f;
        return m;
    }
}
