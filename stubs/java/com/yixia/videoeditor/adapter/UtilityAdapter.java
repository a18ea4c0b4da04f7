// Stand-in for the video editor SDK's UtilityAdapter, a wrapper of a native FFmpeg library that no Maven Central
// package serves: there is no FFmpeg engine in this build, so a command runs nothing and reports failure.
package com.yixia.videoeditor.adapter;

import android.content.Context;

public class UtilityAdapter {
    // FFmpeg's exit code for a command that did not complete
    private static final int FFMPEG_FAILED = 1;

    private UtilityAdapter() {
    }

    /** Initialises the engine with the app's options; there is no engine to set up here. */
    public static void FFmpegInit(Context context, String settings) {
    }

    /** Runs one ffmpeg command line; returns 0 on success. Nothing is run here, so the output file is not written. */
    public static int FFmpegRun(String tempFile, String command) {
        return FFMPEG_FAILED;
    }
}
