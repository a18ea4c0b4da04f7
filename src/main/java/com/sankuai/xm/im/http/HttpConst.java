package com.sankuai.xm.im.http;

import com.sankuai.xm.im.util.IMLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Addresses of the IM HTTP service, by request type. The test and develop service is the setting
 * "qsapp.im.http" (a Java system property, e.g. http://127.0.0.1:18082); without it,
 * http://127.0.0.1 and im.http.port of the stand-in settings file (system property
 * "qsapp.standin", default stubs/standin.properties). The product's release service is not part of
 * this project, so release has no address.
 */
public class HttpConst {
    // The other tasks pass their type as a number: 2 offline, 3 group offline, 4 history by time,
    // 5 history by id, 6 history by ids, 7 sync, 8 group sync, 10 revoke.
    public static final int TYPE_CHAT_LIST = 1;
    public static final int TYPE_GRP_JOIN_JTS = 9;
    public static final int TYPE_DELETE = 11;
    public static final int TYPE_GRP_EXIT = 12;
    public static final int TYPE_GRP_DESTROY = 13;
    public static final int TYPE_GRP_INFO_SET = 14;

    private static final String[] PATHS = {null, "chatlist", "offline", "offline/grp", "history/time", "history/id",
            "history/mids", "sync", "sync/grp", "grp/jts", "revoke", "delete", "grp/exit", "grp/destroy", "grp/info"};

    public static String getUrl(boolean useTestEnv, int type) {
        String path = type > 0 && type < PATHS.length ? PATHS[type] : null;
        if (path == null) {
            IMLog.error("HttpConst.getUrl, unknown type=" + type);
            return "";
        }
        return (useTestEnv ? getTestBase() : "") + "/msg/" + path;
    }

    private static String getTestBase() {
        String base = System.getProperty("qsapp.im.http");
        if (base == null || base.isEmpty()) {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(System.getProperty("qsapp.standin", "stubs/standin.properties"))) {
                props.load(in);
            } catch (Exception e) {
                IMLog.error("HttpConst, no stand-in settings: " + e);
            }
            base = "http://127.0.0.1:" + props.getProperty("im.http.port", "0").trim();
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }
}
