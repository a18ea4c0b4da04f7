/*
 * Encodes a red-packet message as six strings (rid, type, content, version, totalamount and extra)
 * under URI 26279967, and decodes them back in that order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomRedPacket extends ProtoPacket {
    public String rid;
    public String type;
    public String content;
    public String version;
    public String totalamount;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26279967);
        pushString16(rid);
        pushString16(type);
        pushString16(content);
        pushString16(version);

        // totalamount travels as a string rather than a number, so its format is whatever the
        // sender put in it.
        pushString16(totalamount);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomRedPacket{");
        sb.append("rid=").append(rid);
        sb.append(", type=").append(type);
        sb.append(", content=").append(content);
        sb.append(", version=").append(version);

        sb.append(", totalamount=").append(totalamount);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // Every field is a string, so the decoder cannot detect a reordered pop; keep this list in
        // step with marshall.
        super.unmarshall(body);
        rid = popString16();
        type = popString16();
        content = popString16();
        version = popString16();
        totalamount = popString16();
        extra = popString16();
    }
}
