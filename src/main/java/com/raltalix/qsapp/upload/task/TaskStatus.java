package com.raltalix.qsapp.upload.task;

/**
 * State of the step a video is in (VideoBean.mTaskStatus). A step that SUCCEED is not run again;
 * the manager sets IDLE when the video moves on to its next step.
 */
public enum TaskStatus {
    IDLE,
    RUNNING,
    SUCCEED,
    FAILURE
}
