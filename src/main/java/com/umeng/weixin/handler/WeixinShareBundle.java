/*
 * Turns one ShareContent into an Android Bundle of WeChat message fields under "_wx..." keys.
 * buildBundle() picks one private builder from the media's runtime class, from whether text is
 * present and from whether a target URL is set. parseShareType() separately classifies the same
 * content into shareType and builds nothing. Each builder reads the constructor's copied fields or
 * shareContent, shrinks image data to byte limits through BitmapUtils, and writes its keys.
 * Validation problems found by a builder are stored as a message under the "error" key of the
 * returned bundle.
 */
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
 * Builds the Bundle for a WeChat share request from one ShareContent. parseShareType() records the
 * content kind in shareType, and buildBundle() builds the bundle for the matching message type.
 */
public class WeixinShareBundle {

    private final String h = "分享到微信";
    /**
     * Labels that parseShareType() stores in shareType; buildBundle() never reads shareType, so
     * the label and the bundle actually built are decided independently.
     */
    public static final String TEXT = "text";
    public static final String IMAGE = "image";
    public static final String TEXT_IMAGE = "text_image";
    public static final String VIDEO = "video";
    public static final String MUSIC = "music";
    public static final String EMOJI = "emoji";

    // 图片、表情缩略图大小上限
    private final int imageThumbLimit = 24 * 1024;
    // 音频、视频、网页缩略图大小上限
    private final int mediaThumbLimit = 18 * 1024;

    // 图片大小上限
    private final int imageLimit = 480 * 1024;

    private final int l = 512;

    private final int m = 1024;

    // 分享内容类型
    public String shareType;

    /**
     * Kept so buildBundle() and the emoji, music, video and image builders can read mMedia, mText
     * and mTargetUrl directly instead of the copies below.
     */
    private ShareContent shareContent;

    // 标题
    private String shareTitle;

    // 文本
    private String text;

    // 媒体
    private UMediaObject media;

    // 链接
    private String targetUrl;

    /**
     * Title, text, media and URL are copied once here. buildBundle() routes on shareContent
     * directly, while the builders mostly read these copies.
     */
    public WeixinShareBundle(ShareContent content) {
        this.shareContent = content;

        // These are copied references, so reassigning a field of content after construction is
        // seen by code that reads shareContent but not by code that reads these copies.
        this.shareTitle = content.mTitle;
        this.text = content.mText;
        this.media = content.mMedia;
        this.targetUrl = content.mTargetUrl;
    }

    /**
     * Text-only message with a null thumbnail and title; the text fills both the description and
     * the text-object field. Empty text, or text longer than 10240 characters (for example 10241),
     * stores an error message.
     */
    private Bundle buildTextBundle() {
        Bundle b = new Bundle();
        b.putInt("_wxobject_sdkVer", 0);
        b.putString("_wxobject_description", this.text);
        b.putByteArray("_wxobject_thumbdata", null);
        b.putInt("_wxapi_command_type", 2);
        b.putString("_wxobject_title", null);
        b.putString("_wxapi_basereq_openid", null);
        b.putString("_wxtextobject_text", this.text);
        b.putString("_wxobject_identifier_",
                "com.tencent.mm.sdk.modelmsg.WXTextObject");
        String errorMsg = "";

        if (TextUtils.isEmpty(this.text)) {
            errorMsg = "分享文本为空";
            b.putString("error", errorMsg);
        }

        if (this.text.length() > 10240) {
            errorMsg = "分享文本的长度不能超过10240";
            b.putString("error", errorMsg);
        }

        return b;
    }

    /**
     * Emoji message that sends the source image's file path as emojiPath plus a thumbnail.
     * errorMsg is overwritten by later checks, so when both the source and the thumbnail fail,
     * only the thumbnail message reaches "error".
     */
    private Bundle buildEmojiBundle() {

        UMEmoji emoji = (UMEmoji) shareContent.mMedia;

        UMImage src = emoji.mSrcImage;

        byte[] thumbData = null;
        String filePath = src.asFileImage().toString();
        String errorMsg = "";
        // The source bytes are checked only here: null sets the image error, and more than
        // imageLimit (480 * 1024 = 491520 bytes) passes the source to BitmapUtils.compressUMImage.
        byte[] srcData = src.asBinImage();
        if (srcData == null) {
            errorMsg = "图片参数有误，请检查大小或内容";
            Log.e("6.2.1umeng_tool----" + "图片参数有误，请检查大小或内容");
        } else if (srcData.length > imageLimit) {
            BitmapUtils.compressUMImage(src, imageLimit);
        }

        // The thumbnail comes from the explicit thumb if present, else from the source image.
        // Either way it is capped at imageThumbLimit, and empty or null bytes set the error.
        if (emoji.getThumbImage() != null) {
            thumbData = emoji.mThumb.toByte();
            if (null != thumbData
                    && thumbData.length > imageThumbLimit) {
                // For example, a 30000-byte thumbnail exceeds 24576 and is replaced by the
                // compressed bytes; if compression gives null or empty bytes, the next check sets
                // the error.
                thumbData = BitmapUtils.compressUMImage(
                        emoji.getThumbImage(), imageThumbLimit);
            }
            if (null == thumbData || thumbData.length <= 0) {
                errorMsg = "缩略图参数有误，请检查大小或内容";
                Log.e("6.2.1umeng_tool----", "缩略图解析错误，请检查大小和内容");
            }
        } else {
            thumbData = emoji.mSrcImage.toByte();
            if (null != thumbData && thumbData.length > imageThumbLimit) {
                thumbData = BitmapUtils.compressUMImage(emoji.mSrcImage,
                        imageThumbLimit);
            }
            if (null == thumbData || thumbData.length <= 0) {
                errorMsg = "缩略图参数有误，请检查大小或内容";
                Log.e("6.2.1umeng_tool----", "缩略图解析错误，请检查大小和内容");
            }
        }

        Bundle b = new Bundle();
        b.putInt("_wxobject_sdkVer", 0);
        b.putString("_wxobject_description", this.text);
        b.putByteArray("_wxobject_thumbdata", thumbData);
        b.putString("_wxemojiobject_emojiPath", filePath);
        b.putInt("_wxapi_command_type", 2);
        b.putString("_wxobject_title", null);
        b.putString("_wxapi_basereq_openid", null);
        b.putString("_wxtextobject_text", this.text);
        b.putString("_wxobject_identifier_",
                "com.tencent.mm.sdk.modelmsg.WXEmojiObject");

        // Added only when some check above set a message, so a share with no failed check carries
        // no "error" key.
        if (!TextUtils.isEmpty(errorMsg)) {
            b.putString("error", errorMsg);
        }
        return b;
    }

    /**
     * 构建音频分享的bundle
     */

    private Bundle buildMusicBundle() {
        // musicUrl is the target URL when one is set and the music's own URL otherwise, while
        // musicDataUrl is always music.toUrl(); with mTargetUrl empty, both fields get the same
        // value.
        UMusic music = (UMusic) shareContent.mMedia;
        String musicUrl = "";
        if (TextUtils.isEmpty(shareContent.mTargetUrl)) {
            musicUrl = music.toUrl();
        } else {
            musicUrl = shareContent.mTargetUrl;
        }
        String musicDataUrl = music.toUrl();

        // Both low-band URLs are copied only when non-empty, so an empty string reaches the bundle
        // as null.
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

        // The title falls back from the music's own title to shareContent.mTitle and then to a
        // fixed label. The description falls back only to shareContent.mText, which can itself be
        // empty.
        String title = "";
        if (TextUtils.isEmpty(music.getTitle())) {
            if (TextUtils.isEmpty(shareContent.mTitle)) {
                title = "分享音频";
            } else {
                title = shareContent.mTitle;
            }
        } else {
            title = music.getTitle();
        }

        String description = "";
        if (TextUtils.isEmpty(music.getDescription())) {
            description = shareContent.mText;
        } else {
            description = music.getDescription();
        }

        byte[] thumbData = null;
        String errorMsg = "";

        // The thumbnail is optional: without one, thumbdata is null and no error is raised. With
        // one, it is capped at mediaThumbLimit (18 * 1024 = 18432 bytes).
        if (music.getThumbImage() != null) {
            thumbData = music.getThumbImage().asBinImage();

            if (null != thumbData
                    && thumbData.length > mediaThumbLimit) {
                thumbData = BitmapUtils.compressUMImage(music.getThumbImage(),
                        mediaThumbLimit);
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
        // The description also fills the text-object field, just as the other builders put their
        // text there.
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
    private Bundle buildVideoBundle() {
        // Video message built like the music one, but with a single URL from toUrl() and an
        // optional low-band URL; the target URL is not consulted.
        UMVideo video = (UMVideo) shareContent.mMedia;

        String videoUrl = null;

        videoUrl = video.toUrl();

        String videoLowBandUrl = null;
        if (!TextUtils.isEmpty(video.getLowBandUrl())) {
            videoLowBandUrl = video.getLowBandUrl();
        }

        // Same title fallback chain as the music builder, including the same fixed label when
        // neither title is set.
        String title = "";
        if (TextUtils.isEmpty(video.getTitle())) {
            if (TextUtils.isEmpty(shareContent.mTitle)) {
                title = "分享音频";
            } else {
                title = shareContent.mTitle;
            }
        } else {
            title = video.getTitle();
        }

        String description = "";
        if (TextUtils.isEmpty(video.getDescription())) {
            description = shareContent.mText;
        } else {
            description = video.getDescription();
        }

        byte[] thumbData = null;
        String errorMsg = "";

        // Same thumbnail rule as audio: optional, capped at mediaThumbLimit, and an error only if it yields no
        // bytes.
        if (video.getThumbImage() != null) {
            thumbData = video.getThumbImage().asBinImage();
            if (null != thumbData
                    && thumbData.length > mediaThumbLimit) {
                thumbData = BitmapUtils.compressUMImage(video.getThumbImage(),
                        mediaThumbLimit);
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

    /**
     * Image message that sends the picture either by file path or as raw bytes, never both, plus a
     * thumbnail.
     */
    private Bundle buildImageBundle() {
        String errorMsg = "";

        UMImage image = (UMImage) shareContent.mMedia;

        byte[] imageData = image.asBinImage();

        String imagePath = "";

        // 大图或文件图片按路径分享
        if ((imageData != null && imageData.length > imageLimit)
                || image.getIsFileImage()) {
            // For example, 600000 bytes exceeds imageLimit (491520), so the path is used and the
            // bytes are left out. Null bytes from an image that is not a file image set the error
            // instead.
            imagePath = image.asFileImage().toString();
        } else if (imageData == null) {
            errorMsg = "图片参数有误，请检查大小或内容";
            Log.e("6.2.1umeng_tool----" + "图片参数有误，请检查大小或内容");
        }

        byte[] thumbData = null;

        // A thumbnail failure here overwrites any image error set above, so "error" holds at most
        // one message.
        if (image.getThumbImage() != null) {
            thumbData = image.getThumbImage().asBinImage();
            if (null != thumbData
                    && thumbData.length > imageThumbLimit) {
                thumbData = BitmapUtils.compressUMImage(image.getThumbImage(),
                        imageThumbLimit);
            }
            if (null == thumbData || thumbData.length <= 0) {
                errorMsg = "缩略图参数有误，请检查大小或内容";
                Log.e("6.2.1umeng_tool----" + "缩略图参数有误，请检查大小或内容");
            }
        } else {
            // Without a separate thumbnail the image itself is used, compressed to at most imageThumbLimit (24 *
            // 1024 = 24576 bytes).
            thumbData = image.asBinImage();
            if (null != thumbData && thumbData.length > imageThumbLimit) {
                thumbData = BitmapUtils.compressUMImage(image, imageThumbLimit);
            }
            if (null == thumbData || thumbData.length <= 0) {
                errorMsg = "缩略图参数有误，请检查大小或内容";
                Log.e("6.2.1umeng_tool----" + "缩略图参数有误，请检查大小或内容");
            }
        }

        Bundle b = new Bundle();
        b.putInt("_wxobject_sdkVer", 0);
        b.putString("_wxobject_description", this.text);
        b.putByteArray("_wxobject_thumbdata", thumbData);

        // An empty imagePath means the byte route was chosen, so imageData is stored, and it can
        // be null after an error.
        if (!TextUtils.isEmpty(imagePath)) {
            b.putString("_wximageobject_imagePath", imagePath);
        } else {
            b.putByteArray("_wximageobject_imageData", imageData);
        }

        b.putInt("_wxapi_command_type", 2);
        b.putString("_wxobject_title", null);
        b.putString("_wxapi_basereq_openid", null);
        b.putString("_wxtextobject_text", this.text);
        b.putString("_wxobject_identifier_",
                "com.tencent.mm.sdk.modelmsg.WXImageObject");

        if (!TextUtils.isEmpty(errorMsg)) {
            b.putString("error", errorMsg);
        }
        return b;
    }

    /**
     * Web page message: the URL and title, with the UMImage media, if present, used only as the
     * thumbnail. With no media, image is null and thumbdata stays null.
     */
    private Bundle buildWebPageBundle() {

        UMImage image = (UMImage) shareContent.mMedia;

        // The default is written back into the field targetUrl, so later calls see it, while
        // shareContent.mTargetUrl stays empty.
        if (TextUtils.isEmpty(targetUrl)) {
            targetUrl = "http://www.umeng.com";
        }

        // A missing title is only logged and replaced by a fixed title, and no error is set.
        String webTitle;
        if (TextUtils.isEmpty(shareTitle)) {
            Log.e("6.2.1umeng_tool----"
                            + "分享网页没有添加标题，请用withTitle，添加标题");
            webTitle = "umengshare";
        } else {
            webTitle = shareTitle;
        }

        byte[] thumbData = null;

        // Unlike the other builders, an unusable thumbnail is only logged: thumbdata is then null
        // or empty and no error is recorded.
        if (null != image) {
            thumbData = image.asBinImage();
            if (null != thumbData
                    && thumbData.length > mediaThumbLimit) {
                thumbData = BitmapUtils.compressUMImage(image,
                        mediaThumbLimit);
            }
            if (null == thumbData || thumbData.length <= 0) {
                Log.e("6.2.1umeng_tool----"+ "缩略图参数有误，请检查大小或内容");
            }
        }

        Bundle b = new Bundle();
        b.putInt("_wxobject_sdkVer", 0);
        b.putString("_wxobject_description", this.text);
        b.putByteArray("_wxobject_thumbdata", thumbData);
        b.putInt("_wxapi_command_type", 2);
        b.putString("_wxobject_title", webTitle);
        b.putString("_wxwebpageobject_webpageUrl", targetUrl);
        b.putString("_wxapi_basereq_openid", null);
        b.putString("_wxtextobject_text", this.text);
        b.putString("_wxobject_identifier_", "com.tencent.mm.sdk.modelmsg.WXWebpageObject");

        String errorMsg = "";
        if (TextUtils.isEmpty(targetUrl)) {
            errorMsg = "分享链接为空";
            b.putString("error", errorMsg);
        }

        // A URL longer than 10240 characters, for example 10241, stores the length message.
        if (targetUrl.length() > 10240) {
            errorMsg = "分享链接的长度不能超过10240";
            b.putString("error", errorMsg);
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            b.putString("error", errorMsg);
        }

        return b;
    }

    /**
     * Only sets shareType and never clears it: media of any other type, or no text and no media,
     * leaves the previous value. Order matters because UMEmoji must win over the image cases, and plain
     * text applies only when there is no media at all.
     */
    public void parseShareType() {
        // TEXT needs non-empty text and no media. Text together with a UMImage skips both
        // image-free tests and ends as TEXT_IMAGE in the last branch.
        if ((!TextUtils.isEmpty(this.text)) && this.media == null)
            this.shareType = TEXT;
        else if ((this.media != null) && this.media instanceof UMEmoji) {
            this.shareType = EMOJI;
        }
        else if ((TextUtils.isEmpty(this.text)) && this.media != null
                && this.media instanceof UMImage) {
            this.shareType = IMAGE;
        }
        else if ((this.media != null) && this.media instanceof UMusic)
            this.shareType = MUSIC;
        else if ((this.media != null) && this.media instanceof UMVideo)
            this.shareType = VIDEO;
        else if ((!TextUtils.isEmpty(this.text)) && this.media != null
                && this.media instanceof UMImage)
            this.shareType = TEXT_IMAGE;
    }

    /**
     * Starts from an empty Bundle, which is returned as is when nothing matches: no media, text or
     * URL, or media of a class none of the tests below accept.
     */
    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        // 无媒体时按文本或网页分享
        if (shareContent.mMedia == null) {
            if (!TextUtils.isEmpty(shareContent.mText)) {
                if (TextUtils.isEmpty(shareContent.mTargetUrl)) {
                    bundle = this.buildTextBundle();
                } else {
                    // With both text and a URL, the web page builder wins over plain text and uses
                    // the text as its description.
                    bundle = this.buildWebPageBundle();
                }
            } else if (!TextUtils.isEmpty(shareContent.mTargetUrl)) {
                // A URL alone still gives a web page share, with the null or empty text as its
                // description.
                bundle = this.buildWebPageBundle();
            }
        }

        // Emoji is tested before image, as in parseShareType(). Any image with a target URL becomes a
        // web page share that uses the image as its thumbnail. Text only decides which branch is taken,
        // since both image branches call the same builders.
        if (shareContent.mMedia instanceof UMEmoji) {
            bundle = this.buildEmojiBundle();
        } else if (TextUtils.isEmpty(shareContent.mText)
                && shareContent.mMedia instanceof UMImage) {
            if (TextUtils.isEmpty(shareContent.mTargetUrl)) {

                bundle = this.buildImageBundle();
            } else {
                bundle = this.buildWebPageBundle();
            }
        } else if (shareContent.mMedia instanceof UMusic) {
            // Music and video ignore the text/URL split here; their builders pick their own title,
            // description and URLs.
            bundle = this.buildMusicBundle();
        } else if (shareContent.mMedia instanceof UMVideo) {
            bundle = this.buildVideoBundle();
        } else if (!TextUtils.isEmpty(shareContent.mText)
                && shareContent.mMedia instanceof UMImage) {
            if (TextUtils.isEmpty(shareContent.mTargetUrl)) {
                bundle = this.buildImageBundle();
            } else {
                bundle = this.buildWebPageBundle();
            }
        }

        return bundle;
    }

}
