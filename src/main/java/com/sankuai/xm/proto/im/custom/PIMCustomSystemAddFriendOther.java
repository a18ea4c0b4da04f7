/*
 * Encodes a system message as three strings (content, version and extra) under URI 26279991, and
 * unmarshall decodes them in the same order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomSystemAddFriendOther extends ProtoPacket {
    public String content;
    public String version;
    public String extra;

    @Override
    public byte[] marshall() {
        // This shares its body layout with PIMCustomSystemAddFriend. The URI, 26279991 here
        // against 26279986 there, is the only encoded difference.
        setUri(26279991);
        pushString16(content);
        pushString16(version);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomSystemAddFriendOther{");
        sb.append("content=").append(content);
        sb.append(", version=").append(version);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        content = popString16();
        version = popString16();
        extra = popString16();
    }
}
