package com.sankuai.xm.im;

/**
 * Body of an image message (type 4). localPath is empty until the image is stored on this device;
 * thumbSize is the thumbnail's size as JSON; type is the image format ("jpg", "png"...).
 */
public class IMImageInfo {
    public String localPath = null;
    public String thumbnailPath = null;
    public String thumbnailUrl = null;
    public String originUrl = null;
    public String thumbSize = null;
    public int thumbnailWidth = 0;
    public int thumbnailHeight = 0;
    public String type = null;

    @Override
    public String toString() {
        return "IMImageInfo{localPath=" + localPath + ", thumbnailUrl=" + thumbnailUrl + ", originUrl=" + originUrl
                + ", type=" + type + "}";
    }
}
