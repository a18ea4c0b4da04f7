/*
 * Encodes a system message of two strings, content then extra, under URI 26280023, and decodes
 * them in that order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomSystemEnyed extends ProtoPacket {
    public String content;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280023);
        pushString16(content);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomSystemEnyed{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The base class takes the body first, then content and extra are popped in the order they
        // were pushed.
        super.unmarshall(body);
        content = popString16();
        extra = popString16();
    }
}
