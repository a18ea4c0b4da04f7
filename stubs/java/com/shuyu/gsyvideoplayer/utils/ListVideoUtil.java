// Stand-in for the list video helper of the video player SDK (not served). A list shares one
// player and each bound item registers its player slot here; a registered slot is reported idle,
// showing its cover and play button. Playing is the chat-video screen's own (ChatVideoActivity
// extends this helper), as no first-commit code calls the helper's play entry.
package com.shuyu.gsyvideoplayer.utils;

import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.VideoUiChangeListerer;

public class ListVideoUtil {

    /** Idle: the item shows its cover and play button. */
    public static final int STATE_NORMAL = 1;

    /** Registers the player slot of the item at position under tag (the screen's name). */
    public void addVideoPlayer(int position, String tag, FrameLayout container, VideoUiChangeListerer listener) {
        if (listener != null) listener.onVideoUiChange(STATE_NORMAL);
    }
}
