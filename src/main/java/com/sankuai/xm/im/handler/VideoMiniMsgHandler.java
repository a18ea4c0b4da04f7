package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMVideoMiniInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomVideoIntercom;
import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Short video intercom messages (type 41). A message whose thumbnail is still a local file is
 * stored and shown but waits: the app uploads the video and resends it with the video key and the
 * thumbnail's URL (the local thumbnail kept as its cache).
 */
public class VideoMiniMsgHandler extends BaseMsgHandler {

    public VideoMiniMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    ProtoPacket pack(IMMessage msg) {
        if (!(msg.body instanceof IMVideoMiniInfo)) {
            return null;
        }
        IMVideoMiniInfo video = (IMVideoMiniInfo) msg.body;
        PIMCustomVideoIntercom p = new PIMCustomVideoIntercom();
        p.videoId = video.videoId;
        p.thumbUrl = video.thumbUrl;
        return p;
    }

    @Override
    void fillLocal(MsgInfo info, IMMessage msg) {
        if (!isReady(info)) {
            info.content_reserve3 = info.content_reserve1;
        }
    }

    @Override
    boolean isReady(MsgInfo info) {
        String thumb = info.content_reserve1;
        return thumb != null && (thumb.startsWith("http://") || thumb.startsWith("https://"));
    }
}
