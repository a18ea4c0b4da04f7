// Stand-in for the video player manager library (not served): meta data of a played video item.
package com.volokh.danylo.video_player_manager.meta;

public class VideoMetaData implements MetaData {
}
