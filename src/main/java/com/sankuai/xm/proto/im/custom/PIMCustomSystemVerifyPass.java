/*
 * Accepted friend request notice under uri 26279994, with the same two-string layout as the
 * declined notice, so the uri alone tells them apart.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Friend notice: a friend request was accepted. Fields travel in the order declared.
 */
public class PIMCustomSystemVerifyPass extends ProtoPacket {
    public String content;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26279994);
        pushString16(content);
        // With content "ok" and extra null, the body is 4 + 2 = 6 bytes and the packet is 16.
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        content = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        return "PIMCustomSystemVerifyPass{"
                + "content=" + content
                + ", extra=" + extra
                + "}";
    }
}
