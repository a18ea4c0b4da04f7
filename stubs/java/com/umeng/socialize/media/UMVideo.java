// Stand-in for the Umeng share SDK (com.umeng.socialize is not served by Maven Central, and sharing goes through
// other apps that are not installed here): a video shared by its URL.
package com.umeng.socialize.media;

public class UMVideo extends UMediaObject {
    public UMVideo(String url) {
        mUrl = url;
    }

    /** No low-band stream is given in this stand-in. */
    public String getLowBandUrl() {
        return null;
    }

    /** A video is shared by URL: no bytes are held. */
    @Override
    public byte[] toByte() {
        return null;
    }
}
