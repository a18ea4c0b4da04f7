/*
 * Encodes an add-friend system message as three strings (content, version and extra) under URI
 * 26279986, and decodes them in the same order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomSystemAddFriend extends ProtoPacket {
    public String content;
    public String version;
    public String extra;

    @Override
    public byte[] marshall() {
        // PIMCustomSystemAddFriendOther, PIMCustomSystemDelFriend and
        // PIMCustomSystemMyAddressMatch push the same three strings, so this URI is what sets this
        // packet apart.
        setUri(26279986);
        pushString16(content);
        pushString16(version);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomSystemAddFriend{");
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
