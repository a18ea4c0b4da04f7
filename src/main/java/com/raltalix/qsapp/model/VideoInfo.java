package com.raltalix.qsapp.model;

/**
 * Names a sent video message to resend: its IM uuid and whether it went to a group.
 */
public class VideoInfo {
    public String uuid;
    public boolean isGroup;

    public VideoInfo(String uuid, boolean isGroup) {
        this.uuid = uuid;
        this.isGroup = isGroup;
    }
}
