/*
 * Encodes a charge notice as two strings, content then extra, under URI 26280025, and decodes them
 * in the same order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomNyedChargeNotify extends ProtoPacket {
    public String content;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280025);
        // This is the same two-string layout as the live-system start and PIMCustomSystemEnyed
        // packets, so only the URI separates them in the encoded body.
        pushString16(content);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomNyedChargeNotify{");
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
