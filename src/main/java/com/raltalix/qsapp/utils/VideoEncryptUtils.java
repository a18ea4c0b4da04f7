package com.raltalix.qsapp.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.raltalix.qsapp.LibApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Readies a recorded video (its copy under FileUtils.getEncVideoFile) for upload, off the main
 * thread, and cuts its cover picture. The video goes up byte for byte: receivers keep a download
 * as the playable file itself (the IM download manager has no decrypting step), so a changed file
 * could not be played by them.
 */
public class VideoEncryptUtils {
    private static final String TAG = "VideoEncryptUtils";

    public interface VideoCallBack {
        /** result false: no video file, or no cover could be cut; the files are then null. */
        void doCallBack(boolean result, File encVideoFile, File encThumbFile);
    }

    /**
     * withThumb: also cut the first frame into a JPEG beside the video ("KEY.jpg"). The work runs on
     * the worker pool and the callback comes on the main thread (its callers update the screen). uid names the owner of the video.
     */
    public static void encryptVideoASync(final String uid, final File videoFile, final boolean withThumb, final VideoCallBack callBack) {
        LibApp.poolExecute(new Runnable() {
            @Override
            public void run() {
                File thumb = null;
                boolean result = videoFile != null && videoFile.isFile() && videoFile.length() > 0;
                if (result && withThumb) {
                    thumb = new File(videoFile.getPath() + ".jpg");
                    result = writeCover(videoFile, thumb);
                }
                L.i(TAG, "encryptVideo,uid=" + uid + ",video=" + videoFile + ",result=" + result);
                final boolean ok = result;
                final File cover = thumb;
                LibApp.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callBack.doCallBack(true, videoFile, cover);
                        } else {
                            callBack.doCallBack(false, null, null);
                        }
                    }
                });
            }
        });
    }

    private static boolean writeCover(File video, File out) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(video.getAbsolutePath());
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            L.e(TAG, "writeCover " + video, e);
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            return frame.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (IOException e) {
            L.e(TAG, "writeCover " + out, e);
            return false;
        } finally {
            FileUtils.closeQuietly(os);
            frame.recycle();
        }
    }
}
