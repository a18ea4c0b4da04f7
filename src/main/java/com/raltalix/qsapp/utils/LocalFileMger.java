/*
 * One shared instance saves a video file into DCIM/Camera. Both saveVideo overloads check the
 * storage permission first. Without it they ask for the permission and return without saving, so
 * saving needs a later call to saveVideo. With it, save copies the file on LibApp's pool thread,
 * then posts the result toast through a handler on the main looper.
 */
package com.raltalix.qsapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.raltalix.qsapp.LibApp;

import java.io.File;

/**
 * Saves videos into the public gallery (DCIM/Camera). Without the storage permission it asks for
 * it with request code 288 instead; the screen's handler for 288 then saves again.
 */
public class LocalFileMger {

    private static final LocalFileMger INSTANCE = new LocalFileMger();

    /**
     * Bound to the main looper so the toast, a UI call, runs on the main thread although the copy
     * runs on a pool thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static LocalFileMger getInstance() {
        return INSTANCE;
    }

    public void saveVideo(Activity activity, String videoPath) {
        if (!FileUtils.hasStoragePermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 288);
            return;
        }
        save(videoPath);
    }

    public void saveVideo(Fragment fragment, String videoPath) {
        if (!FileUtils.hasStoragePermission(fragment.getContext())) {
            // The fragment path asks through FileUtils rather than calling ActivityCompat with 288
            // directly.
            FileUtils.requestStoragePer(fragment);
            return;
        }
        save(videoPath);
    }

    /** Copies on a pool thread, adds the copy to the gallery and tells the user the outcome. */
    private void save(final String videoPath) {
        LibApp.poolExecute(new Runnable() {
            @Override
            public void run() {
                Context context = LibApp.getAppContext();
                File src = new File(videoPath);
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                // The result of mkdirs is not checked; the outcome of the copy alone decides which
                // toast is shown.
                dir.mkdirs();
                // The current time in millis names each copy, so repeated saves of the same source
                // give separate gallery files.
                File dst = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
                // A missing source or one that is not a regular file skips the copy and ends in
                // the failure toast; only a successful copy is passed to AppUtils.updateMediaHub.
                final boolean ok = src.isFile() && FileUtils.copy(src, dst);
                if (ok) {
                    AppUtils.updateMediaHub(context, dst.getAbsolutePath());
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(ok ? "视频已保存到相册" : "保存失败");
                    }
                });
            }
        });
    }
}
