package com.raltalix.qsapp.chat.ui.adapter;

import android.media.MediaPlayer;

/**
 * Told the course of a voice mail's playback.
 */
public interface UIAudioPlayListener {
    void onPrepared(MediaPlayer player);

    void onCompletion(MediaPlayer player);

    /** Returns whether the error was handled, as MediaPlayer.OnErrorListener does. */
    boolean onError(MediaPlayer player, int what, int extra);
}
