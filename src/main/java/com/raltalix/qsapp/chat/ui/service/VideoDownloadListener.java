package com.raltalix.qsapp.chat.ui.service;

/**
 * Told the progress of a video download and when the video can be played.
 */
public interface VideoDownloadListener {
    void onDownloadProgress(String url, int progress);

    void onVideoEnabled(String url);
}
