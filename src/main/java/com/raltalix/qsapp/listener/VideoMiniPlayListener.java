package com.raltalix.qsapp.listener;

/**
 * Decides about small-video playback for the PlayerViews of a list.
 */
public interface VideoMiniPlayListener {
    void playSmallVideo(PlayerView playerView);

    boolean isAllowPlaySmallVideo(int parentPosition, int adapterPosition);
}
