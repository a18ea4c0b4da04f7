package com.sankuai.xm.im;

/**
 * Body of a short video intercom message (type 41).
 */
public class IMVideoMiniInfo {
    public String videoId = null;
    public String thumbUrl = null;

    @Override
    public String toString() {
        return "IMVideoMiniInfo{videoId=" + videoId + ", thumbUrl=" + thumbUrl + "}";
    }
}
