/*
 * Address book match notice under uri 26279988, carrying content, version and extra as three
 * length-prefixed strings in that order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Friend notice: someone from my address book joined. Fields travel in the order declared.
 */
public class PIMCustomSystemOtherAddressMatch extends ProtoPacket {
    public String content;
    public String version;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26279988);
        pushString16(content);
        // version sits between content and extra, so the layout matches PIMCustomSystemRecommend
        // and differs from the two-string notices; only the uri tells it apart from Recommend.
        pushString16(version);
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
        return "PIMCustomSystemOtherAddressMatch{"
                + "content=" + content
                + ", version=" + version
                + ", extra=" + extra
                + "}";
    }
}
