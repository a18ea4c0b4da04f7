/*
 * Serializes the image message body: marshall pushes five strings under uri 26279948 and
 * unmarshall pops them in the same order. Adding or moving a field changes the wire layout for
 * both ends.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Body of an image message: uploaded thumbnail and original, the sender's local path, the thumbnail
 * size (JSON) and the MIME type.
 */
public class PIMImageInfo extends ProtoPacket {
    public String thumbImageUrl;
    public String originalImageUrl;
    public String localImagePath;
    public String thumbSize;
    public String type;

    @Override
    public byte[] marshall() {
        setUri(26279948);
        pushString16(thumbImageUrl);
        pushString16(originalImageUrl);
        pushString16(localImagePath);
        pushString16(thumbSize);
        pushString16(type);
        return super.marshall();
    }

    /**
     * Must pop in exactly the order marshall pushed. Since every field is a string, swapping two
     * pops would silently exchange their values rather than fail.
     */
    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        thumbImageUrl = popString16();
        originalImageUrl = popString16();
        localImagePath = popString16();
        thumbSize = popString16();
        type = popString16();
    }

    @Override
    public String toString() {
        return "PIMImageInfo{"
                + "thumbImageUrl=" + thumbImageUrl
                + ", originalImageUrl=" + originalImageUrl
                + ", localImagePath=" + localImagePath
                + ", thumbSize=" + thumbSize
                + ", type=" + type
                + "}";
    }
}
