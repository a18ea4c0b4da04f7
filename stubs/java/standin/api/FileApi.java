/*
 * Stand-in for the app's backend API, for this machine only: the file service's download address
 * (file/downloadurl). Files are kept by the stand-in IM server's HTTP service (GET/PUT /files/KEY),
 * whose address is the app's setting "qsapp.im.http" (a system property), else http://127.0.0.1
 * and im.http.port of the stand-in settings. The upload token of chat images (file/imagetoken:
 * data.qiniu.token) and of videos with their cover image (file/uploadtoken: data.qiniu.token and
 * .tokenimg), which the stand-in upload host (QiniuUpload) takes; the avatar's (file/figuretoken:
 * data.token), whose upload makes the file the account's headurl. A video's share link
 * (file/shareurl: ShareMod) is its download address.
 */
package standin.api;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class FileApi {

    FileApi(final ApiServer s) {
        s.route("file/downloadurl", c -> {
            c.me();
            Map<String, Object> data = new HashMap<>();
            data.put("download_url", url(s, key(c, "key")));
            return data;
        });
        s.route("file/imagetoken", c -> {
            c.me();
            return Collections.singletonMap("qiniu", Collections.singletonMap("token", s.qiniu.issue()));
        });
        s.route("file/figuretoken", c -> Collections.singletonMap("token", s.qiniu.issueAvatar(c.me())));
        s.route("file/uploadtoken", c -> {
            c.me();
            int type = c.num("tokentype", 0);
            if (type < 1 || type > 3) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: tokentype");
            JsonObject qiniu = new JsonObject();
            qiniu.addProperty("token", s.qiniu.issue());
            qiniu.addProperty("tokenimg", s.qiniu.issue("qsapp-img"));
            JsonObject data = new JsonObject();
            data.add("qiniu", qiniu);
            return data;
        });
        s.route("file/shareurl", c -> {
            ApiServer.Account me = c.me();
            JsonObject share = new JsonObject();
            share.addProperty("title", (me.username.isEmpty() ? "好友" : me.username) + "分享了一段视频");
            share.addProperty("desc", "点开看看这段视频");
            share.addProperty("url", url(s, key(c, "videoid")));
            return share;
        });
    }

    /** The file key in parameter name, refused when empty or holding a "/". */
    static String key(ApiServer.Call c, String name) throws ApiServer.Refused {
        String key = c.str(name);
        if (key.isEmpty() || key.contains("/")) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: " + name);
        return key;
    }

    /** The download address of an uploaded file. */
    static String url(ApiServer s, String key) {
        String base = System.getProperty("qsapp.im.http", "");
        if (base.isEmpty()) base = "http://127.0.0.1:" + s.settings.getProperty("im.http.port", "0").trim();
        return base.replaceAll("/+$", "") + "/files/" + key;
    }

    /** The download address of the cover image uploaded with tokenimg under a video's key. */
    static String imageUrl(ApiServer s, String key) {
        return url(s, "qsapp-img/" + key);
    }
}
