package com.raltalix.effect.download;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads effect packages over HTTP (xUtils) to each DownloadInfo's save path. The callback map
 * holds the downloads started and not yet taken out: callers remove an entry when they are done
 * with it (finished or failed), so the same file can be downloaded again.
 */
public final class DownloadManager {
    private static volatile DownloadManager instance;

    private final Map<DownloadInfo, Callback.Cancelable> callbackMap = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public Map<DownloadInfo, Callback.Cancelable> getCallbackMap() {
        return callbackMap;
    }

    /**
     * Starts the download; holder hears of its progress and end on the UI thread.
     */
    public void startDownload(DownloadInfo info, DownloadViewHolder holder) {
        RequestParams params = new RequestParams(info.getUrl());
        params.setAutoResume(info.isAutoResume());
        params.setAutoRename(info.isAutoRename());
        params.setSaveFilePath(info.getFileSavePath());
        params.setCancelFast(true);
        info.setState(DownloadState.WAITING);
        info.setProgress(0);
        callbackMap.put(info, x.http().get(params, new DownloadCallback(info, holder)));
    }

    /**
     * Cancels every download in the map and empties it.
     */
    public void stopAllDownload() {
        for (Callback.Cancelable cancelable : new ArrayList<>(callbackMap.values())) {
            cancelable.cancel();
        }
        callbackMap.clear();
    }

    private static class DownloadCallback implements Callback.ProgressCallback<File> {
        private final DownloadInfo info;
        private final DownloadViewHolder holder;

        DownloadCallback(DownloadInfo info, DownloadViewHolder holder) {
            this.info = info;
            this.holder = holder;
        }

        @Override
        public void onWaiting() {
            info.setState(DownloadState.WAITING);
            holder.onWaiting();
        }

        @Override
        public void onStarted() {
            info.setState(DownloadState.STARTED);
            holder.onStarted();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            if (!isDownloading) {
                return;
            }
            info.setState(DownloadState.STARTED);
            info.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            holder.onLoading(total, current);
        }

        @Override
        public void onSuccess(File result) {
            info.setState(DownloadState.FINISHED);
            info.setProgress(100);
            holder.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            info.setState(DownloadState.ERROR);
            holder.onError(ex, isOnCallback);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            info.setState(DownloadState.STOPPED);
            holder.onCancelled(cex);
        }

        @Override
        public void onFinished() {
        }
    }
}
