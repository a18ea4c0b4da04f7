package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.util.JSONObjectWrapper;
import com.sankuai.xm.protobase.utils.HttpRequest;

import org.json.JSONObject;

/**
 * One POST to the IM HTTP service as the pull tasks send it: JSON body, the caller in the u, ck,
 * ai, dt headers, 5 s timeouts. Gives the parsed reply {rescode, data}; throws on a failure.
 */
class ImHttp {
    static JSONObjectWrapper post(String url, long uid, short appid, String cookie, JSONObject json) throws Exception {
        HttpRequest.keepAlive(true);
        String rep = HttpRequest.post(url).connectTimeout(5000).readTimeout(5000)
                .header("Content-Type", "application/json")
                .header("charset", "utf-8")
                .header("u", Long.toString(uid))
                .header("ck", cookie)
                .header("ai", Short.toString(appid))
                .header("dt", (byte) 1)
                .send(json.toString()).body();
        return new JSONObjectWrapper(rep);
    }
}
