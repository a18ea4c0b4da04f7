/*
 * Carries a red-packet open message under URI 26279968. The fields are a string rid, then the
 * sender's 64-bit id, name and head URL, then the same three for the opener, then a type byte, a
 * 64-bit gid, content and extra. marshall and unmarshall walk this sequence in declaration order,
 * and toString lists every field in that order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomOpenRedMsg extends ProtoPacket {
    public String rid;
    public long redpacketSendId;
    public String redpacketSendUserName;
    public String redpacketSendHeadurl;
    public long redpacketOpenId;
    public String redpacketOpenUserName;
    public String redpacketOpenHeadurl;
    public byte type;
    public long gid;
    public String content;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26279968);
        pushString16(rid);
        pushInt64(redpacketSendId);
        pushString16(redpacketSendUserName);
        pushString16(redpacketSendHeadurl);

        // The opener's block mirrors the sender's, a 64-bit id followed by two strings, so both
        // groups decode with the same pop pattern.
        pushInt64(redpacketOpenId);
        pushString16(redpacketOpenUserName);
        pushString16(redpacketOpenHeadurl);
        pushByte(type);
        pushInt64(gid);
        pushString16(content);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomOpenRedMsg{");
        sb.append("rid=").append(rid);
        sb.append(", redpacketSendId=").append(redpacketSendId);
        sb.append(", redpacketSendUserName=").append(redpacketSendUserName);
        sb.append(", redpacketSendHeadurl=").append(redpacketSendHeadurl);

        sb.append(", redpacketOpenId=").append(redpacketOpenId);
        sb.append(", redpacketOpenUserName=").append(redpacketOpenUserName);
        sb.append(", redpacketOpenHeadurl=").append(redpacketOpenHeadurl);

        sb.append(", type=").append(type);
        sb.append(", gid=").append(gid);
        sb.append(", content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The base class gets the body before any pop. Mixing up the order of popInt64,
        // popString16 and popByte here would misalign every field after it.
        super.unmarshall(body);
        rid = popString16();
        redpacketSendId = popInt64();
        redpacketSendUserName = popString16();
        redpacketSendHeadurl = popString16();
        redpacketOpenId = popInt64();
        redpacketOpenUserName = popString16();
        redpacketOpenHeadurl = popString16();
        type = popByte();
        gid = popInt64();
        content = popString16();
        extra = popString16();
    }
}
