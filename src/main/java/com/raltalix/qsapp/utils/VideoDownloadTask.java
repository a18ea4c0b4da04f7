/*
 * Streams one URL into a ".tmp" sibling of the target and renames it into place only after the
 * copy finishes. run() does its work on the calling thread. Each progress, success or error is
 * wrapped in a Runnable and posted to one static main-looper handler, which delivers them in
 * posting order, so progress never arrives after success. Progress is posted only when the whole
 * percentage changes.
 */
package com.raltalix.qsapp.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a video URL to its playable file (FileUtils.getDecVideoFile) when run on a pool
 * thread. The file appears only once complete. Callbacks come on the main thread; a video already
 * on disk succeeds at once.
 */
public class VideoDownloadTask implements Runnable {

    public interface DownCallback {
        void progress(long current, long total, String url);

        /** path is the local file, url the one downloaded. */
        void success(String path, String url);

        void error(String url, String msg);
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String mUrl;
    private final DownCallback mCallback;

    public VideoDownloadTask(String url, DownCallback callback) {
        mUrl = url;
        mCallback = callback;
    }

    @Override
    public void run() {
        final File target = FileUtils.getDecVideoFile(mUrl);
        if (FileUtils.isDecVideoExists(mUrl)) {
            postSuccess(target);
            return;
        }
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Only 200 counts; any other code, such as 206 or 404, is reported as "HTTP 206" or
            // "HTTP 404", and the finally block still disconnects.
            if (code != HttpURLConnection.HTTP_OK) {
                postError("HTTP " + code);
                return;
            }
            // getContentLength is -1 when the server sends no length, so total is then not
            // positive.
            final long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Whole percent by integer division: with total 1000000, 8192 bytes give 0 and
                // 10000 give 1. When total is not positive, percent stays -1, equal to the start
                // value, so no progress is posted at all.
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    postProgress(done, total);
                }
            }
            // Closed before the rename so the file is complete; setting it to null stops the
            // finally block from closing it again.
            out.close();
            out = null;
            // renameTo only returns false, so the failure becomes an IOException and reaches the
            // cleanup below.
            if (!tmp.renameTo(target)) {
                throw new IOException("rename failed: " + target);
            }
            postSuccess(target);
        } catch (IOException e) {
            L.e("VideoDownloadTask", "download " + mUrl, e);
            // Drops the partial temp file so the next run starts fresh.
            tmp.delete();
            postError(e.toString());
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postProgress(final long current, final long total) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.progress(current, total, mUrl);
            }
        });
    }

    private void postSuccess(final File file) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.success(file.getAbsolutePath(), mUrl);
            }
        });
    }

    private void postError(final String msg) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.error(mUrl, msg);
            }
        });
    }
}
