// Stand-in for the Umeng share SDK (com.umeng.socialize is not served by Maven Central, and sharing goes through
// other apps that are not installed here): a shared media item: its URL, title, description and thumbnail.
package com.umeng.socialize.media;

public abstract class UMediaObject {
    protected String mUrl;
    protected String mTitle;
    protected String mDescription;
    public UMImage mThumb;

    public String toUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public UMImage getThumbImage() {
        return mThumb;
    }

    /** The media's own bytes, or null when they are not at hand. */
    public abstract byte[] toByte();
}
