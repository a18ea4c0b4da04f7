/*
 * Stand-in for the app's backend API, for this machine only: the file service's download address
 * (file/downloadurl). Files are kept by the stand-in IM server's HTTP service (GET/PUT /files/KEY),
 * whose address is the app's setting "qsapp.im.http" (a system property), else http://127.0.0.1
 * and im.http.port of the stand-in settings. The upload token of chat images (file/imagetoken:
 * data.qiniu.token), which the stand-in upload host (QiniuUpload) takes.
 */
package standin.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class FileApi {

    FileApi(final ApiServer s) {
        s.route("file/downloadurl", c -> {
            c.me();
            String key = c.str("key");
            if (key.isEmpty() || key.contains("/")) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: key");
            String base = System.getProperty("qsapp.im.http", "");
            if (base.isEmpty()) base = "http://127.0.0.1:" + s.settings.getProperty("im.http.port", "0").trim();
            Map<String, Object> data = new HashMap<>();
            data.put("download_url", base.replaceAll("/+$", "") + "/files/" + key);
            return data;
        });
        s.route("file/imagetoken", c -> {
            c.me();
            return Collections.singletonMap("qiniu", Collections.singletonMap("token", s.qiniu.issue()));
        });
    }
}
