/*
 * Reads and writes the system screen brightness and brightness mode through Settings.System for
 * the given context. Reads fall back to a default when the setting cannot be read. Failed writes
 * are printed and otherwise ignored, so callers see no exception either way.
 */
package com.raltalix.qsapp.camera;

import android.content.Context;
import android.provider.Settings.System;

/**
 * 屏幕灯
 * 亮度控制
 * 
 */
public class ScreenLight {

    Context context;

    public ScreenLight(Context context) {
        this.context = context;
    }

    public int getScreenBrightness() {
        // 255 is the top of the brightness scale and is returned when the value cannot be read.
        int nowBrightnessValue = 255;
        try {
            nowBrightnessValue = System.getInt(context.getContentResolver(), System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // keep the default brightness
        }
        return nowBrightnessValue;
    }

    /**
     * 获得当前屏幕模式
     *
     * @return
     */
    public int getScreenMode() {
        // 0 is the manual mode value, returned when the mode cannot be read.
        int screenMode = 0;
        try {
            screenMode = System.getInt(context.getContentResolver(), System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception ex) {
            // keep the default mode
        }
        return screenMode;
    }

    public void saveScreenBrightness(int brightnessValue) {
        // Writing system settings needs the app to be allowed to modify them; a refused write ends
        // in the catch.
        try {
            System.putInt(context.getContentResolver(), System.SCREEN_BRIGHTNESS, brightnessValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置当前屏幕亮度模式
     * 0 手动
     * 1 自动
     *
     * @param modevalue
     */
    public void setScreenMode(int modevalue) {
        try {
            System.putInt(context.getContentResolver(), System.SCREEN_BRIGHTNESS_MODE, modevalue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
