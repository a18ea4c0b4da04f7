/*
 * Short video intercom body under uri 26280017: videoId, thumbUrl and extra go out as
 * length-prefixed strings and come back in that order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Short video intercom message body. Fields travel in the order declared.
 */
public class PIMCustomVideoIntercom extends ProtoPacket {
    public String videoId;
    public String thumbUrl;
    public String extra;

    @Override
    public byte[] marshall() {
        // This body layout differs from PIMCustomVideo, which puts content and extra before
        // videoId, so decoding one with the other's unmarshall would read the wrong fields.
        setUri(26280017);
        pushString16(videoId);
        pushString16(thumbUrl);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        videoId = popString16();
        thumbUrl = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        return "PIMCustomVideoIntercom{"
                + "videoId=" + videoId
                + ", thumbUrl=" + thumbUrl
                + ", extra=" + extra
                + "}";
    }
}
