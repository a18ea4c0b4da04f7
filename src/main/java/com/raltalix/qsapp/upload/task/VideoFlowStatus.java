package com.raltalix.qsapp.upload.task;

/**
 * 视频发布状态
 */
public enum VideoFlowStatus {
    /**
     * These are the steps of publishing a video. UploadVideoTask runs only in UPLOAD_VIDEO.
     */
    IDLE,//init
    IM_SEND,//其他人看到的视频url token
    ENCRYPT,//视频加密
    UPLOAD_VIDEO,//上传视频文件
    UPLOAD_THUMB,//上传预览图文件
    IM_RESEND//视频预览图token
}
