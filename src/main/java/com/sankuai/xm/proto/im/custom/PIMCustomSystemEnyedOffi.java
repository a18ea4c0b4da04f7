/*
 * Encodes a system message with content and extra strings under URI 26280028, and decodes both in
 * push order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomSystemEnyedOffi extends ProtoPacket {
    public String content;
    public String extra;

    @Override
    public byte[] marshall() {
        // This has the same two-string body as PIMCustomSystemEnyed, so the URI (26280028 here
        // against 26280023 there) tells them apart.
        setUri(26280028);
        pushString16(content);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomSystemEnyedOffi{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        content = popString16();
        extra = popString16();
    }
}
