// Stand-in for the Umeng share SDK (com.umeng.socialize is not served by Maven Central, and sharing goes through
// other apps that are not installed here): the outcome of one share, reported on the main thread.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
