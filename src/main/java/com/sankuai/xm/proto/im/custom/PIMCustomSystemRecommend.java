/*
 * Friend recommendation notice under uri 26279989: content, version and extra go out as
 * length-prefixed UTF-8 strings and are popped in that same order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Friend notice: a recommended friend. Fields travel in the order declared.
 */
public class PIMCustomSystemRecommend extends ProtoPacket {
    public String content;
    public String version;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26279989);
        pushString16(content);
        pushString16(version);
        // With content "hi", version "1" and extra null, the body is 4 + 3 + 2 = 9 bytes, or 19
        // with the 10-byte header.
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        content = popString16();
        version = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        return "PIMCustomSystemRecommend{"
                + "content=" + content
                + ", version=" + version
                + ", extra=" + extra
                + "}";
    }
}
