package com.raltalix.qsapp.chat.ui.service;

/**
 * Told about a friend-circle video upload and about new small-video messages.
 */
public interface IFcVideoUploadListener {
    void onNewMsgReceived();

    void onUploadStart(String path);

    void onUploadProgress(double percent);

    void onUploadEnd(boolean ok);
}
