// Stand-in for the Umeng share SDK (com.umeng.socialize is not served by Maven Central, and sharing goes through
// other apps that are not installed here): the content of one share.
package com.umeng.socialize;

import com.umeng.socialize.media.UMediaObject;

public class ShareContent {
    public String mText;
    public String mTitle;
    public String mTargetUrl;
    public UMediaObject mMedia;
}
