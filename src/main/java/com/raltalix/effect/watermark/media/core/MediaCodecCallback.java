package com.raltalix.effect.watermark.media.core;

/**
 * The end of one MediaCodecProcess run; called on the thread that ran it.
 */
public interface MediaCodecCallback {

    void onProcessSuccess(String srcVideoPath, String outputFilePath);

    void onProcessFaild(String srcVideoPath, String message);
}
