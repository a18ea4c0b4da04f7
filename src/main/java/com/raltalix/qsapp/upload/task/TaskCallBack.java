package com.raltalix.qsapp.upload.task;

import com.raltalix.qsapp.upload.VideoBean;

/**
 * Told how one step of publishing a video (a BaseTask) went. The calls may come on any thread.
 */
public interface TaskCallBack {
    void onTaskSucceed(VideoBean video);

    void onTaskFailure(VideoBean video);

    /** progress in whole percent, 0 to 100 */
    void onTaskProgress(VideoBean video, int progress);
}
