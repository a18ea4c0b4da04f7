package com.raltalix.qsapp.chat.ui.adapter;

import java.io.File;

/**
 * Told the course of a voice recording.
 */
public interface UIRecordListener {
    void onStart(String path);

    void onFinish(long startTs, long endTs, File file);

    void onError(String reason);
}
