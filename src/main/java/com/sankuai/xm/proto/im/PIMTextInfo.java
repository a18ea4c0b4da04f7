/*
 * Serializes a text message body under uri 26279945. marshall pushes text, font_name, font_size,
 * bold and cipher_type, and unmarshall pops them in that order.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Body of a text message. cipher_type 1-4: text is Base64.
 */
public class PIMTextInfo extends ProtoPacket {
    public String text;
    public String font_name;
    public int font_size;
    public boolean bold;
    /**
     * Only carried here; this class neither encodes nor decodes text according to it.
     */
    public short cipher_type;

    @Override
    public byte[] marshall() {
        setUri(26279945);
        pushString16(text);
        pushString16(font_name);
        pushInt(font_size);
        // bold goes through pushBool and popBool, and font_size is written as a 32-bit int.
        pushBool(bold);
        pushShort(cipher_type);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        text = popString16();
        font_name = popString16();
        font_size = popInt();
        bold = popBool();
        cipher_type = popShort();
    }

    @Override
    public String toString() {
        return "PIMTextInfo{"
                + "text=" + text
                + ", font_name=" + font_name
                + ", font_size=" + font_size
                + ", bold=" + bold
                + ", cipher_type=" + cipher_type
                + "}";
    }
}
