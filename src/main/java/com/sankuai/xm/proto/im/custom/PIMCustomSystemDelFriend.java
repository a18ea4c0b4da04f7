/*
 * Encodes a delete-friend system message as content, version and extra strings under URI 26279990,
 * and decodes them in the same order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomSystemDelFriend extends ProtoPacket {
    public String content;
    public String version;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26279990);
        pushString16(content);
        pushString16(version);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomSystemDelFriend{");
        sb.append("content=").append(content);
        sb.append(", version=").append(version);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The pops must stay in marshall's order. All three fields are strings, so a swap would
        // decode without error but put values in the wrong fields.
        super.unmarshall(body);
        content = popString16();
        version = popString16();
        extra = popString16();
    }
}
