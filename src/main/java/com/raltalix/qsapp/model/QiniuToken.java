package com.raltalix.qsapp.model;

/**
 * Qiniu upload tokens: one for the video, one for its thumbnail.
 */
public class QiniuToken {
    public String token;
    public String tokenimg;
}
