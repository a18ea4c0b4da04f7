package com.sankuai.xm.im;

import java.io.Serializable;

/**
 * Body of a video message (types 14 and 49). videoId is the file service's key of the video;
 * thumbUrl the uploaded cover, thumbCache the local one. It travels in Bundles, so it is
 * Serializable.
 */
public class IMVideoInfo implements Serializable {
    public String msgUuid = null;
    public String videoId = null;
    public String thumbUrl = null;
    public String thumbCache = null;
    public String moneyType = null;
    public String content = null;
    public String type = null;
    public String subType = null;
    public String subDict = null;
    public String version = null;
    public long timestamp = 0;
    public int duration = 0;
    public int size = 0;
    public int width = 0;
    public int height = 0;
    public int status = 0;
    public int fileStatus = 0;

    /** moneyType as a number; 0 when it is not one. */
    public int getMoneyType() {
        try {
            return Integer.parseInt(moneyType);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "IMVideoInfo{msgUuid=" + msgUuid + ", videoId=" + videoId + ", thumbUrl=" + thumbUrl + ", thumbCache="
                + thumbCache + ", type=" + type + ", subType=" + subType + ", duration=" + duration + ", size=" + size
                + ", status=" + status + ", fileStatus=" + fileStatus + "}";
    }
}
