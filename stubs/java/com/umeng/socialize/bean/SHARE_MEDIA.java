// Stand-in for the Umeng share SDK (com.umeng.socialize is not served by Maven Central, and sharing goes through
// other apps that are not installed here): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE
}
