/*
 * Fetches files over HTTP for requests collected by addRequest and launched by start. Each pending
 * request runs download either on the single shared worker thread, so queued ones run one after
 * another, or on a new thread of its own. download writes the body to a ".tmp" sibling of the
 * target file and renames it into place on success. It reports progress and the final result to
 * the IMMgr given by setMgr, and nothing is reported while none is set. mDownloading holds each
 * url from the moment it is accepted until its download ends, which keeps a url from being taken
 * twice.
 */
package com.sankuai.xm.im.download2;

import android.text.TextUtils;

import com.raltalix.qsapp.utils.FileUtils;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.util.IMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches media files over HTTP, one queued request at a time (a request not for the queue runs at
 * once). A file goes to the request's downloadPath, else to the playable-video place of its
 * message's video key (or of the url). Progress and the end (result 14 done, -1 failed, with the
 * url) go to the IM listener.
 */
public class DownloadManager {
    public static final int RESULT_DONE = 14;
    public static final int RESULT_FAILED = -1;
    private static DownloadManager sInstance = null;
    private IMMgr mMgr = null;
    private final List<DownloadRequest> mPending = new ArrayList<>();
    /**
     * A concurrent set, since download removes urls from worker threads without the instance lock
     * and isDownloading reads it without the lock.
     */
    private final Set<String> mDownloading = ConcurrentHashMap.newKeySet();
    /**
     * One worker thread, so queued requests run strictly in the order start hands them over.
     */
    private final ExecutorService mQueue = Executors.newSingleThreadExecutor();

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * Shutting down stops new tasks while already submitted downloads still run to the end; the
     * next getInstance builds a fresh manager with no IMMgr until setMgr is called.
     */
    public static synchronized void releaseInstance() {
        if (sInstance != null) {
            sInstance.mQueue.shutdown();
            sInstance = null;
        }
    }

    public void setMgr(IMMgr mgr) {
        mMgr = mgr;
    }

    /** Whether url is queued or being fetched. */
    public boolean isDownloading(String url) {
        return url != null && mDownloading.contains(url);
    }

    /** Takes a request; start() sets it going. A url already on its way is not taken twice. */
    public synchronized void addRequest(DownloadRequest request) {
        // Set.add returns false when the url is already present, so a second request for a url
        // still pending or being fetched is dropped.
        if (request == null || TextUtils.isEmpty(request.url) || !mDownloading.add(request.url)) {
            return;
        }
        mPending.add(request);
    }

    public synchronized void start() {
        for (final DownloadRequest request : mPending) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    download(request);
                }
            };
            if (request.isAddQueue) {
                mQueue.execute(run);
            } else {
                // Not queued: starts at once on its own thread, alongside any queued download.
                new Thread(run, "im-download").start();
            }
        }
        // Cleared after launching so a later start does not launch the same requests again.
        mPending.clear();
    }

    /**
     * Precedence: explicit downloadPath, then the file getDecVideoFile derives from the message
     * content, then the one it derives from the url.
     */
    private File target(DownloadRequest request) {
        if (!TextUtils.isEmpty(request.downloadPath)) {
            return new File(request.downloadPath);
        }
        if (request.msg != null && !TextUtils.isEmpty(request.msg.content)) {
            return FileUtils.getDecVideoFile(request.msg.content);
        }
        return FileUtils.getDecVideoFile(request.url);
    }

    private void download(DownloadRequest request) {
        int result = RESULT_FAILED;
        File file = target(request);
        // Bytes go to the .tmp file and are renamed only after the whole body arrived, so this
        // code never writes a partial download into the target.
        File tmp = new File(file.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // Any status other than 200 is logged and ends as RESULT_FAILED.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long total = conn.getContentLengthLong();
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[16 * 1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // Percent of bytes so far, computed in long so done*100 cannot overflow;
                        // e.g. 40960 of 163840 bytes gives 25. With an unknown length (total -1)
                        // it stays 0.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Reports only when the whole percent changes, so about one call per
                        // percent rather than one per 16 KiB buffer.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            notifyProgress(request.url, progress);
                        }
                    }
                }
                // A failed rename leaves the result at RESULT_FAILED even though all bytes
                // arrived.
                if (tmp.renameTo(file)) {
                    result = RESULT_DONE;
                }
            } else {
                IMLog.error("DownloadManager.download, url=" + request.url + ", http " + conn.getResponseCode());
            }
            conn.disconnect();
        } catch (Exception e) {
            IMLog.error("DownloadManager.download, url=" + request.url + ", e=" + e);
        }
        // Runs on every path: after a successful rename the .tmp no longer exists, otherwise the
        // partial file is removed.
        tmp.delete();
        // Freed before onDownloadFinish, so a new request for the same url made in response to the
        // finish is accepted again.
        mDownloading.remove(request.url);
        IMLog.log("DownloadManager.download, url=" + request.url + ", file=" + file + ", result=" + result);
        if (mMgr != null) {
            mMgr.onDownloadFinish(result, request.url);
        }
    }

    private void notifyProgress(String url, int progress) {
        if (mMgr != null && mMgr.getSDK().getListener() != null) {
            mMgr.getSDK().getListener().onDownloadProgress(url, progress);
        }
    }
}
