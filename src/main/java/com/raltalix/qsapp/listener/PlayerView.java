package com.raltalix.qsapp.listener;

/**
 * A view that plays one small video when told to.
 */
public interface PlayerView {
    /** The url (tag) of the video this view shows. */
    String getVideoTag();

    /** Playing is allowed now; key names the video to play (null: the view's own). */
    void onPlayAvailable(String key);

    void onPlayShouldStop();
}
