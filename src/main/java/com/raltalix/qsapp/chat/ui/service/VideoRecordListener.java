package com.raltalix.qsapp.chat.ui.service;

/**
 * Told the course of a video recording started through MsgManager.preview.
 */
public interface VideoRecordListener {
    void onPreview();

    void onStart(String maxTime, String nowTime);

    void onEnd(String thumbUrl, String videoUrl, int time, int size, short width, short height);

    void onCancel(String maxTime, String nowTime);

    void onError(int errCode, String description);
}
