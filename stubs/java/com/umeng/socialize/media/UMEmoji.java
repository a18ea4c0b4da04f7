// Stand-in for the Umeng share SDK (com.umeng.socialize is not served by Maven Central, and sharing goes through
// other apps that are not installed here): an animated emoji shared from its source image.
package com.umeng.socialize.media;

import android.content.Context;

public class UMEmoji extends UMediaObject {
    public UMImage mSrcImage;

    public UMEmoji(Context context, String path) {
        mSrcImage = new UMImage(context, path);
        mUrl = path;
    }

    @Override
    public byte[] toByte() {
        return mSrcImage.toByte();
    }
}
