/*
 * Carries a video message of eleven strings and one status byte under URI 26280024. marshall and
 * unmarshall walk the fields in declaration order, so adding a field means adding a push and a pop
 * at the same position. toString gives a one-line text form.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomNyedVideo extends ProtoPacket {
    public String content;
    public String extra;
    public String videoId;
    public String type;
    public String subType;
    public String subDict;
    public String version;
    public String thumbUrl;
    public byte status;
    public String extra1;
    public String extra2;
    public String extra3;

    @Override
    public byte[] marshall() {
        setUri(26280024);
        pushString16(content);
        pushString16(extra);
        pushString16(videoId);
        pushString16(type);
        pushString16(subType);
        pushString16(subDict);
        pushString16(version);
        pushString16(thumbUrl);
        // status is the only non-string field and takes a single byte between thumbUrl and extra1.
        // popByte must read it at the same point, or every field from extra1 onward is misread.
        pushByte(status);
        pushString16(extra1);
        pushString16(extra2);
        pushString16(extra3);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomVideo{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append("videoId=").append(videoId);
        sb.append(", type=").append(type);
        sb.append(", subType=").append(subType);
        sb.append(", subDict=").append(subDict);
        sb.append(", version=").append(version);
        sb.append(", thumbUrl=").append(thumbUrl);
        sb.append(", status=").append(status);
        sb.append(", extra1=").append(extra1);
        sb.append(", extra2=").append(extra2);
        sb.append(", extra3=").append(extra3);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The base class receives the body first, and the pops then follow marshall's sequence one
        // for one.
        super.unmarshall(body);
        content = popString16();
        extra = popString16();
        videoId = popString16();
        type = popString16();
        subType = popString16();
        subDict = popString16();
        version = popString16();
        thumbUrl = popString16();
        status = popByte();
        extra1 = popString16();
        extra2 = popString16();
        extra3 = popString16();
    }
}
