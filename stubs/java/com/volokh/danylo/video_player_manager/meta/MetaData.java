// Stand-in for the video player manager library (not served): what the manager knows about the
// item it plays; handed back to the PlayerItemChangeListener.
package com.volokh.danylo.video_player_manager.meta;

public interface MetaData {
}
