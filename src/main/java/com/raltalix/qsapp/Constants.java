package com.raltalix.qsapp;

import com.raltalix.qsapp.utils.FileUtils;

import java.io.File;

/**
 * App-wide constants.
 */
public class Constants {
    /** Directory prefix of recorded small videos (a name and ".mp4" follow); created on first use. */
    public static final String SMALL_VIDEO = smallVideoDir();

    private static String smallVideoDir() {
        File dir = new File(FileUtils.getExternalCacheAbsolutePath(LibApp.getAppContext()), "small_video");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
