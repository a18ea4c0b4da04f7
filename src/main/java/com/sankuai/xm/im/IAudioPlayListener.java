package com.sankuai.xm.im;

import android.media.MediaPlayer;

/**
 * Events of playing a voice mail.
 */
public interface IAudioPlayListener {
    void onPrepared(MediaPlayer mp);

    void onCompletion(MediaPlayer mp);

    boolean onError(MediaPlayer mp, int what, int extra);
}
