/*
 * Video message body under uri 26279966 with fifteen fields: eight strings, then status, localUrl
 * and the numeric measures. Each field has a fixed width or a length prefix, so unmarshall must
 * pop the same types in the same order that marshall pushes them.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Video message body: the file service key (videoId), its cover and its measures. Fields travel in the order declared.
 */
public class PIMCustomVideo extends ProtoPacket {
    public String content;
    public String extra;
    public String videoId;
    public String type;
    public String subType;
    public String subDict;
    public String version;
    public String thumbUrl;
    public byte status;
    public String localUrl;
    public long timestamp;
    public int duration;
    public int size;
    public short width;
    public short height;

    @Override
    public byte[] marshall() {
        setUri(26279966);
        pushString16(content);
        pushString16(extra);
        pushString16(videoId);
        pushString16(type);
        pushString16(subType);
        pushString16(subDict);
        pushString16(version);
        pushString16(thumbUrl);
        // status is a single raw byte with no length prefix.
        pushByte(status);
        pushString16(localUrl);
        // timestamp takes 8 bytes, duration and size 4-byte ints, and width and height 2-byte
        // shorts, which fixes the tail after localUrl at 8+4+4+2+2 = 20 bytes.
        pushInt64(timestamp);
        pushInt(duration);
        pushInt(size);
        pushShort(width);
        pushShort(height);
        // With all nine strings null, the body is 9×2 + 1 + 20 = 39 bytes, or 49 with the header.
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        content = popString16();
        extra = popString16();
        videoId = popString16();
        type = popString16();
        subType = popString16();
        subDict = popString16();
        version = popString16();
        thumbUrl = popString16();
        // popByte reads the status byte back as a signed Java byte.
        status = popByte();
        localUrl = popString16();
        timestamp = popInt64();
        duration = popInt();
        size = popInt();
        width = popShort();
        height = popShort();
    }

    @Override
    public String toString() {
        return "PIMCustomVideo{"
                + "content=" + content
                + ", extra=" + extra
                + ", videoId=" + videoId
                + ", type=" + type
                + ", subType=" + subType
                + ", subDict=" + subDict
                + ", version=" + version
                + ", thumbUrl=" + thumbUrl
                + ", status=" + status
                + ", localUrl=" + localUrl
                + ", timestamp=" + timestamp
                + ", duration=" + duration
                + ", size=" + size
                + ", width=" + width
                + ", height=" + height
                + "}";
    }
}
