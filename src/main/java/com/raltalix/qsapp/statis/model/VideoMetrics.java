package com.raltalix.qsapp.statis.model;

import com.raltalix.qsapp.model.VideoInfo;

/** The video an event is about: its IM uuid and whether it went to a group ("1"/"0"). */
public class VideoMetrics implements IMetrics {
    public String uuid;
    public String isGroup;

    /** Null for a null video. */
    public static VideoMetrics parse(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return null;
        }
        VideoMetrics metrics = new VideoMetrics();
        metrics.uuid = videoInfo.uuid;
        metrics.isGroup = videoInfo.isGroup ? "1" : "0";
        return metrics;
    }
}
