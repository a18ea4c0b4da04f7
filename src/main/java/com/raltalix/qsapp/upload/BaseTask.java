package com.raltalix.qsapp.upload;

import com.raltalix.qsapp.upload.task.TaskCallBack;
import com.raltalix.qsapp.upload.task.TaskStatus;

/**
 * One step of publishing a video. start() runs the step when taskInit() allows it; the step ends
 * with taskExeSucceed() or taskExeFailure(), which record the outcome on the video
 * (mTaskStatus) and tell the callback.
 */
public abstract class BaseTask {
    protected final VideoBean mVideo;
    protected final TaskCallBack mCallBack;

    public BaseTask(VideoBean mVideo, TaskCallBack mCallBack) {
        this.mVideo = mVideo;
        this.mCallBack = mCallBack;
    }

    /** False when taskInit() refuses the step (wrong step, already done or cancelled). */
    public boolean start() {
        if (!taskInit()) {
            return false;
        }
        mVideo.mTaskStatus = TaskStatus.RUNNING;
        taskExecute();
        return true;
    }

    /** Whether the step should run for the video in its current state. */
    protected abstract boolean taskInit();

    /** Starts the step's work; it may finish later on another thread. */
    protected abstract void taskExecute();

    protected void taskExeSucceed() {
        mVideo.mTaskStatus = TaskStatus.SUCCEED;
        mCallBack.onTaskSucceed(mVideo);
    }

    protected void taskExeFailure() {
        mVideo.mTaskStatus = TaskStatus.FAILURE;
        mCallBack.onTaskFailure(mVideo);
    }

    /** progress in whole percent, 0 to 100 */
    protected void updateProgress(int progress) {
        mCallBack.onTaskProgress(mVideo, progress);
    }
}
