// Stand-in for the video player manager library (not served): keeps at most one video playing;
// starting another one stops the one before.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private final PlayerItemChangeListener mListener;
    private VideoPlayerView mCurrentView;

    public SingleVideoPlayerManager(PlayerItemChangeListener listener) {
        mListener = listener;
    }

    /**
     * Stops and plays at once on the calling thread, while the library queues these steps on its
     * own background thread.
     */
    @Override
    public void playNewVideo(MetaData metaData, VideoPlayerView videoPlayerView, String path) {
        if (mCurrentView != null && mCurrentView != videoPlayerView) {
            mCurrentView.stop();
        }
        mCurrentView = videoPlayerView;
        if (mListener != null) mListener.onPlayerItemChanged(metaData);
        videoPlayerView.play(path);
    }

    @Override
    public void stopAnyPlayback() {
        if (mCurrentView != null) mCurrentView.stop();
    }

    @Override
    public void resetMediaPlayer() {
        if (mCurrentView != null) {
            mCurrentView.stop();
            mCurrentView.reset();
            mCurrentView = null;
        }
    }
}
