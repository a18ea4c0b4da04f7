/*
 * Encodes an address-match system message as content, version and extra strings under URI
 * 26279987, and decodes them in that order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomSystemMyAddressMatch extends ProtoPacket {
    public String content;
    public String version;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26279987);
        pushString16(content);
        pushString16(version);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomSystemMyAddressMatch{");
        sb.append("content=").append(content);
        sb.append(", version=").append(version);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The base class comes first, then three string pops in marshall's order. A reorder would
        // pass silently, since every field is a string.
        super.unmarshall(body);
        content = popString16();
        version = popString16();
        extra = popString16();
    }
}
