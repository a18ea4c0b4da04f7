/*
 * Carries a message of sixteen fields under URI 26279970. The fields are a 64-bit fcid and a type
 * byte, four URL strings, username, a 64-bit uid, headurl and atusername, five more 64-bit values,
 * then extra. marshall and unmarshall follow declaration order exactly, and toString prints every
 * field in that same order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomPOrCfcircle extends ProtoPacket {
    public long fcid;
    public byte type;
    public String fcVideoUrl;
    public String fcThumbUrl;
    public String commentVideoUrl;
    public String commentThumbUrl;
    public String username;
    public long uid;
    public String headurl;
    public String atusername;
    public long atid;
    public long cts;
    public long praiseCount;
    public long cpid;
    public long themeid;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26279970);
        pushInt64(fcid);
        // type is the only single-byte field in the layout, and the four URL strings follow it
        // directly.
        pushByte(type);

        pushString16(fcVideoUrl);
        pushString16(fcThumbUrl);
        pushString16(commentVideoUrl);
        pushString16(commentThumbUrl);
        pushString16(username);
        // uid sits between username and headurl as a 64-bit value, so it breaks the run of strings
        // and popInt64 must read it at the same spot.
        pushInt64(uid);
        pushString16(headurl);
        pushString16(atusername);
        // Five consecutive 64-bit values start here: atid, cts, praiseCount, cpid and themeid.
        // Because they share one type, swapping two of them would decode without any error but put
        // values in the wrong fields.
        pushInt64(atid);
        pushInt64(cts);
        pushInt64(praiseCount);
        pushInt64(cpid);
        pushInt64(themeid);

        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomPOrCfcircle{");
        sb.append("fcid=").append(fcid);
        sb.append(", type=").append(type);

        sb.append(", fcVideoUrl=").append(fcVideoUrl);
        sb.append(", fcThumbUrl=").append(fcThumbUrl);
        sb.append(", commentVideoUrl=").append(commentVideoUrl);
        sb.append(", commentThumbUrl=").append(commentThumbUrl);
        sb.append(", username=").append(username);
        sb.append(", uid=").append(uid);
        sb.append(", headurl=").append(headurl);
        sb.append(", atusername=").append(atusername);
        sb.append(", atid=").append(atid);
        sb.append(", cts=").append(cts);
        sb.append(", praiseCount=").append(praiseCount);
        sb.append(", cpid=").append(cpid);
        sb.append(", themeid=").append(themeid);

        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        fcid = popInt64();
        type = popByte();

        fcVideoUrl = popString16();
        fcThumbUrl = popString16();
        commentVideoUrl = popString16();
        commentThumbUrl = popString16();
        username = popString16();
        uid = popInt64();
        headurl = popString16();
        atusername = popString16();
        atid = popInt64();
        cts = popInt64();
        praiseCount = popInt64();
        cpid = popInt64();
        themeid = popInt64();

        extra = popString16();
    }
}
