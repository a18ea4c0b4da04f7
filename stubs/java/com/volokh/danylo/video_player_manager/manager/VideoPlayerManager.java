// Stand-in for the video player manager library (not served): plays videos in player views.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public interface VideoPlayerManager<T extends MetaData> {
    /** Plays the file at path in the view, stopping whatever this manager played before. */
    void playNewVideo(T metaData, VideoPlayerView videoPlayerView, String path);

    /** Stops the video this manager plays, if any. */
    void stopAnyPlayback();

    /** Stops and resets the player of the current view and forgets it. */
    void resetMediaPlayer();
}
