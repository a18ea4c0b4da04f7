package com.sankuai.xm.im.download2;

import com.sankuai.xm.im.data.MsgInfo;

/**
 * One file to fetch: its url, the message it belongs to (or null), and where it goes
 * (downloadPath; null for the default place of its video key). isAddQueue false fetches it at once
 * instead of after the queued ones.
 */
public class DownloadRequest {
    public final int type;
    public final String url;
    public final MsgInfo msg;
    public String downloadPath = null;
    public boolean isAddQueue = true;

    public DownloadRequest(int type, String url) {
        this(type, url, null);
    }

    public DownloadRequest(int type, String url, MsgInfo msg) {
        this.type = type;
        this.url = url;
        this.msg = msg;
    }
}
