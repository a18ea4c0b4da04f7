package com.raltalix.qsapp.chat.ui.service;

import android.view.SurfaceHolder;

/**
 * A service that records video messages; results come back through MsgManager.onVideo*.
 */
public interface VideoRecorderService extends UIBaseServiceInterface {
    void recordVideoFocus();

    void preview(SurfaceHolder surfaceHolder);

    void startRecordVideo();

    void stopRecordVideo();

    void cancelRecordVideo();

    void releaseRecorder();
}
