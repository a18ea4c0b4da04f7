// Stand-in for the Umeng share SDK (com.umeng.socialize is not served by Maven Central, and sharing goes through
// other apps that are not installed here): music shared by its URL.
package com.umeng.socialize.media;

public class UMusic extends UMediaObject {
    public UMusic(String url) {
        mUrl = url;
    }

    /** No low-band stream is given in this stand-in. */
    public String getLowBandUrl() {
        return null;
    }

    /** No low-band stream is given in this stand-in. */
    public String getLowBandDataUrl() {
        return null;
    }

    /** Music is shared by URL: no bytes are held. */
    @Override
    public byte[] toByte() {
        return null;
    }
}
