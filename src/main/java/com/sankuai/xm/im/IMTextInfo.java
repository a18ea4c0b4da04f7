package com.sankuai.xm.im;

/**
 * Body of a text message (type 1). cipher_type 1-4 means the text travels Base64-encoded.
 */
public class IMTextInfo {
    public String text = null;
    public String fontName = null;
    public int fontSize = 0;
    public boolean bold = false;
    public short cipher_type = 0;

    @Override
    public String toString() {
        return "IMTextInfo{text=" + text + ", cipher_type=" + cipher_type + "}";
    }
}
