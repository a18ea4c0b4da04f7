package com.umeng.weixin.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.BitmapUtils;
import com.umeng.socialize.utils.Log;

/**
 * Builds the Bundle for a WeChat share request from one ShareContent. a() records the content kind
 * in a, and b() builds the bundle for the matching message type.
 */
public class u_2 {

    private final String h = "分享到微信";
    public static final String b = "text";
    public static final String c = "image";
    public static final String d = "text_image";
    public static final String e = "video";
    public static final String f = "music";
    public static final String g = "emoji";

    // 图片、表情缩略图大小上限
    private final int i = 24 * 1024;
    // 音频、视频、网页缩略图大小上限
    private final int j = 18 * 1024;

    // 图片大小上限
    private final int k = 480 * 1024;

    private final int l = 512;

    private final int m = 1024;

    // 分享内容类型
    public String a;

    private ShareContent n;

    // 标题
    private String o;

    // 文本
    private String q;

    // 媒体
    private UMediaObject r;

    // 链接
    private String p;

    /**
     * Title, text, media and URL are copied once here. b() routes on n directly, while the
     * builders mostly read these copies.
     */
    public u_2(ShareContent content) {
        this.n = content;

        this.o = content.mTitle;
        this.q = content.mText;
        this.r = content.mMedia;
        this.p = content.mTargetUrl;
    }

    private Bundle c() {
        Bundle b = new Bundle();
        b.putInt("_wxobject_sdkVer", 0);
        b.putString("_wxobject_description", this.q);
        b.putByteArray("_wxobject_thumbdata", null);
        b.putInt("_wxapi_command_type", 2);
        b.putString("_wxobject_title", null);
        b.putString("_wxapi_basereq_openid", null);
        b.putString("_wxtextobject_text", this.q);
        b.putString("_wxobject_identifier_",
                "com.tencent.mm.sdk.modelmsg.WXTextObject");
        String errorMsg = "";

        // Both checks write to the same "error" key, so a later message replaces an earlier one.
        if (TextUtils.isEmpty(this.q)) {
            errorMsg = "分享文本为空";
            b.putString("error", errorMsg);
        }

        if (this.q.length() > 10240) {
            errorMsg = "分享文本的长度不能超过10240";
            b.putString("error", errorMsg);
        }

        return b;
    }

    private Bundle d() {

        UMEmoji emoji = (UMEmoji) n.mMedia;

        UMImage src = emoji.mSrcImage;

        byte[] thumbData = null;
        // The emoji is shared by file path, so the path is read from the source image.
        String filePath = src.asFileImage().toString();
        String errorMsg = "";
        byte[] srcData = src.asBinImage();
        if (srcData == null) {
            errorMsg = "图片参数有误，请检查大小或内容";
            Log.e("6.2.1umeng_tool----" + "图片参数有误，请检查大小或内容");
        } else if (srcData.length > k) {
            BitmapUtils.compressUMImage(src, k);
        }

        // The thumbnail comes from the explicit thumb if present, else from the source image.
        // Either way it is capped at i, and empty or null bytes set the error.
        if (emoji.getThumbImage() != null) {
            thumbData = emoji.mThumb.toByte();
            if (null != thumbData
                    && thumbData.length > i) {
                thumbData = BitmapUtils.compressUMImage(
                        emoji.getThumbImage(), i);
            }
            if (null == thumbData || thumbData.length <= 0) {
                errorMsg = "缩略图参数有误，请检查大小或内容";
                Log.e("6.2.1umeng_tool----", "缩略图解析错误，请检查大小和内容");
            }
        } else {
            thumbData = emoji.mSrcImage.toByte();
            if (null != thumbData && thumbData.length > i) {
                thumbData = BitmapUtils.compressUMImage(emoji.mSrcImage,
                        i);
            }
            if (null == thumbData || thumbData.length <= 0) {
                errorMsg = "缩略图参数有误，请检查大小或内容";
                Log.e("6.2.1umeng_tool----", "缩略图解析错误，请检查大小和内容");
            }
        }

        Bundle b = new Bundle();
        b.putInt("_wxobject_sdkVer", 0);
        b.putString("_wxobject_description", this.q);
        b.putByteArray("_wxobject_thumbdata", thumbData);
        b.putString("_wxemojiobject_emojiPath", filePath);
        b.putInt("_wxapi_command_type", 2);
        b.putString("_wxobject_title", null);
        b.putString("_wxapi_basereq_openid", null);
        b.putString("_wxtextobject_text", this.q);
        b.putString("_wxobject_identifier_",
                "com.tencent.mm.sdk.modelmsg.WXEmojiObject");

        if (!TextUtils.isEmpty(errorMsg)) {
            b.putString("error", errorMsg);
        }
        return b;
    }

    /**
     * 构建音频分享的bundle
     */

    private Bundle e() {
        UMusic music = (UMusic) n.mMedia;
        String musicUrl = "";
        // musicUrl prefers the content's target URL, while musicDataUrl is always the media URL,
        // so the two differ only when a target URL is set.
        if (TextUtils.isEmpty(n.mTargetUrl)) {
            musicUrl = music.toUrl();
        } else {
            musicUrl = n.mTargetUrl;
        }
        String musicDataUrl = music.toUrl();

        String musicLowBandDataUrl = null;
        if (!TextUtils.isEmpty(music.getLowBandDataUrl())) {
            musicLowBandDataUrl = music.getLowBandDataUrl();
        } else {
            musicLowBandDataUrl = null;
        }

        String musicLowBandUrl = null;
        if (!TextUtils.isEmpty(music.getLowBandUrl())) {
            musicLowBandUrl = music.getLowBandUrl();
        }

        // Title falls back from the media title, then the content title, then a fixed default.
        // Description falls back to the content text and may be null.
        String title = "";
        if (TextUtils.isEmpty(music.getTitle())) {
            if (TextUtils.isEmpty(n.mTitle)) {
                title = "分享音频";
            } else {
                title = n.mTitle;
            }
        } else {
            title = music.getTitle();
        }

        String description = "";
        if (TextUtils.isEmpty(music.getDescription())) {
            description = n.mText;
        } else {
            description = music.getDescription();
        }

        byte[] thumbData = null;
        String errorMsg = "";

        // The thumbnail is optional: without one, thumbdata is null and no error is raised. With
        // one, it is capped at j (18 * 1024 = 18432 bytes).
        if (music.getThumbImage() != null) {
            thumbData = music.getThumbImage().asBinImage();

            if (null != thumbData
                    && thumbData.length > j) {
                thumbData = BitmapUtils.compressUMImage(music.getThumbImage(),
                        j);
            }

            if (null == thumbData || thumbData.length <= 0) {
                errorMsg = "缩略图参数有误，请检查大小或内容";
                Log.e("6.2.1umeng_tool----" + "缩略图参数有误，请检查大小或内容");
            }
        }

        Bundle b = new Bundle();
        b.putInt("_wxobject_sdkVer", 0);
        b.putString("_wxobject_description", description);
        b.putByteArray("_wxobject_thumbdata", thumbData);
        b.putInt("_wxapi_command_type", 2);
        b.putString("_wxobject_title", title);
        b.putString("_wxmusicobject_musicUrl", musicUrl);
        b.putString("_wxmusicobject_musicLowBandUrl", musicLowBandUrl);
        b.putString("_wxmusicobject_musicDataUrl", musicDataUrl);
        b.putString("_wxmusicobject_musicLowBandDataUrl", musicLowBandDataUrl);
        b.putString("_wxapi_basereq_openid", null);
        b.putString("_wxtextobject_text", description);
        b.putString("_wxobject_identifier_",
                "com.tencent.mm.sdk.modelmsg.WXMusicObject");

        if (!TextUtils.isEmpty(errorMsg)) {
            b.putString("error", errorMsg);
        }

        return b;
    }

    /**
     * 对于视频分享的bundle参数.
     */
    private Bundle f() {
        UMVideo video = (UMVideo) n.mMedia;

        String videoUrl = null;

        videoUrl = video.toUrl();

        String videoLowBandUrl = null;
        if (!TextUtils.isEmpty(video.getLowBandUrl())) {
            videoLowBandUrl = video.getLowBandUrl();
        }

        String title = "";
        if (TextUtils.isEmpty(video.getTitle())) {
            if (TextUtils.isEmpty(n.mTitle)) {
                title = "分享音频";
            } else {
                title = n.mTitle;
            }
        } else {
            title = video.getTitle();
        }

        String description = "";
        if (TextUtils.isEmpty(video.getDescription())) {
            description = n.mText;
        } else {
            description = video.getDescription();
        }

        byte[] thumbData = null;
        String errorMsg = "";

        // Same thumbnail rule as audio: optional, capped at j, and an error only if it yields no
        // bytes.
        if (video.getThumbImage() != null) {
            thumbData = video.getThumbImage().asBinImage();
            if (null != thumbData
                    && thumbData.length > j) {
                thumbData = BitmapUtils.compressUMImage(video.getThumbImage(),
                        j);
            }

            if (null == thumbData || thumbData.length <= 0) {
                errorMsg = "缩略图参数有误，请检查大小或内容";
                Log.e("6.2.1umeng_tool----" + "缩略图参数有误，请检查大小或内容");
            }
        }
        Bundle b = new Bundle();

        b.putInt("_wxobject_sdkVer", 0);
        b.putString("_wxobject_description", description);
        b.putByteArray("_wxobject_thumbdata", thumbData);
        b.putInt("_wxapi_command_type", 2);
        b.putString("_wxobject_title", title);
        b.putString("_wxvideoobject_videoUrl", videoUrl);
        b.putString("_wxvideoobject_videoLowBandUrl", videoLowBandUrl);
        b.putString("_wxapi_basereq_openid", null);
        b.putString("_wxtextobject_text", description);
        b.putString("_wxobject_identifier_",
                "com.tencent.mm.sdk.modelmsg.WXVideoObject");

        if (!TextUtils.isEmpty(errorMsg)) {
            b.putString("error", errorMsg);
        }

        return b;
    }

    private Bundle g() {
        String errorMsg = "";

        UMImage image = (UMImage) n.mMedia;

        byte[] imageData = image.asBinImage();

        String imagePath = "";

        // 大图或文件图片按路径分享
        if ((imageData != null && imageData.length > k)
                || image.getIsFileImage()) {
            imagePath = image.asFileImage().toString();
        } else if (imageData == null) {
            errorMsg = "图片参数有误，请检查大小或内容";
            Log.e("6.2.1umeng_tool----" + "图片参数有误，请检查大小或内容");
        }

        byte[] thumbData = null;

        if (image.getThumbImage() != null) {
            thumbData = image.getThumbImage().asBinImage();
            if (null != thumbData
                    && thumbData.length > i) {
                thumbData = BitmapUtils.compressUMImage(image.getThumbImage(),
                        i);
            }
            // A thumbnail failure replaces any image error set above, so only the last message
            // reaches the "error" key.
            if (null == thumbData || thumbData.length <= 0) {
                errorMsg = "缩略图参数有误，请检查大小或内容";
                Log.e("6.2.1umeng_tool----" + "缩略图参数有误，请检查大小或内容");
            }
        } else {
            // Without a separate thumbnail the image itself is used, compressed to at most i (24 *
            // 1024 = 24576 bytes).
            thumbData = image.asBinImage();
            if (null != thumbData && thumbData.length > i) {
                thumbData = BitmapUtils.compressUMImage(image, i);
            }
            if (null == thumbData || thumbData.length <= 0) {
                errorMsg = "缩略图参数有误，请检查大小或内容";
                Log.e("6.2.1umeng_tool----" + "缩略图参数有误，请检查大小或内容");
            }
        }

        Bundle b = new Bundle();
        b.putInt("_wxobject_sdkVer", 0);
        b.putString("_wxobject_description", this.q);
        b.putByteArray("_wxobject_thumbdata", thumbData);

        if (!TextUtils.isEmpty(imagePath)) {
            b.putString("_wximageobject_imagePath", imagePath);
        } else {
            b.putByteArray("_wximageobject_imageData", imageData);
        }

        b.putInt("_wxapi_command_type", 2);
        b.putString("_wxobject_title", null);
        b.putString("_wxapi_basereq_openid", null);
        b.putString("_wxtextobject_text", this.q);
        b.putString("_wxobject_identifier_",
                "com.tencent.mm.sdk.modelmsg.WXImageObject");

        if (!TextUtils.isEmpty(errorMsg)) {
            b.putString("error", errorMsg);
        }
        return b;
    }

    private Bundle h() {

        UMImage image = (UMImage) n.mMedia;

        // The default is written back into the field p, so later calls see it, while n.mTargetUrl
        // stays empty.
        if (TextUtils.isEmpty(p)) {
            p = "http://www.umeng.com";
        }

        String webTitle;
        if (TextUtils.isEmpty(o)) {
            Log.e("6.2.1umeng_tool----"
                            + "分享网页没有添加标题，请用withTitle，添加标题");
            webTitle = "umengshare";
        } else {
            webTitle = o;
        }

        byte[] thumbData = null;

        // Thumbnail problems here are only logged, and no "error" is set, so the page share still
        // goes out, possibly with null thumbdata.
        if (null != image) {
            thumbData = image.asBinImage();
            if (null != thumbData
                    && thumbData.length > j) {
                thumbData = BitmapUtils.compressUMImage(image,
                        j);
            }
            if (null == thumbData || thumbData.length <= 0) {
                Log.e("6.2.1umeng_tool----"+ "缩略图参数有误，请检查大小或内容");
            }
        }

        Bundle b = new Bundle();
        b.putInt("_wxobject_sdkVer", 0);
        b.putString("_wxobject_description", this.q);
        b.putByteArray("_wxobject_thumbdata", thumbData);
        b.putInt("_wxapi_command_type", 2);
        b.putString("_wxobject_title", webTitle);
        b.putString("_wxwebpageobject_webpageUrl", p);
        b.putString("_wxapi_basereq_openid", null);
        b.putString("_wxtextobject_text", this.q);
        b.putString("_wxobject_identifier_", "com.tencent.mm.sdk.modelmsg.WXWebpageObject");

        String errorMsg = "";
        if (TextUtils.isEmpty(p)) {
            errorMsg = "分享链接为空";
            b.putString("error", errorMsg);
        }

        if (p.length() > 10240) {
            errorMsg = "分享链接的长度不能超过10240";
            b.putString("error", errorMsg);
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            b.putString("error", errorMsg);
        }

        return b;
    }

    /**
     * Only sets a and never clears it: media of any other type, or no text and no media, leaves
     * the previous value. Order matters because UMEmoji must win over the image cases, and plain
     * text applies only when there is no media at all.
     */
    public void a() {
        if ((!TextUtils.isEmpty(this.q)) && this.r == null)
            this.a = b;
        else if ((this.r != null) && this.r instanceof UMEmoji) {
            this.a = g;
        }
        else if ((TextUtils.isEmpty(this.q)) && this.r != null
                && this.r instanceof UMImage) {
            this.a = c;
        }
        else if ((this.r != null) && this.r instanceof UMusic)
            this.a = f;
        else if ((this.r != null) && this.r instanceof UMVideo)
            this.a = e;
        else if ((!TextUtils.isEmpty(this.q)) && this.r != null
                && this.r instanceof UMImage)
            this.a = d;
    }

    /**
     * Routing works in two passes. With no media only the first block assigns, because instanceof
     * is false for null and the second chain then leaves the text or web bundle alone. With no
     * media, no text and no URL, an empty Bundle with no "error" key is returned.
     */
    public Bundle b() {
        Bundle bundle = new Bundle();
        // 无媒体时按文本或网页分享
        if (n.mMedia == null) {
            if (!TextUtils.isEmpty(n.mText)) {
                if (TextUtils.isEmpty(n.mTargetUrl)) {
                    bundle = this.c();
                } else {
                    bundle = this.h();
                }
            } else if (!TextUtils.isEmpty(n.mTargetUrl)) {
                bundle = this.h();
            }
        }

        // Emoji is tested before image, as in a(). Any image with a target URL becomes a web page
        // share that uses the image as its thumbnail. Text only decides which branch is taken,
        // since both image branches call the same builders.
        if (n.mMedia instanceof UMEmoji) {
            bundle = this.d();
        } else if (TextUtils.isEmpty(n.mText)
                && n.mMedia instanceof UMImage) {
            if (TextUtils.isEmpty(n.mTargetUrl)) {

                bundle = this.g();
            } else {
                bundle = this.h();
            }
        } else if (n.mMedia instanceof UMusic) {
            bundle = this.e();
        } else if (n.mMedia instanceof UMVideo) {
            bundle = this.f();
        } else if (!TextUtils.isEmpty(n.mText)
                && n.mMedia instanceof UMImage) {
            if (TextUtils.isEmpty(n.mTargetUrl)) {
                bundle = this.g();
            } else {
                bundle = this.h();
            }
        }

        return bundle;
    }

}
