/*
 * Builds the outgoing PIMTextInfo packet from a text message's IMTextInfo body; every other step
 * of sending and receiving is inherited from BaseMsgHandler.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMTextInfo;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.proto.im.PIMTextInfo;
import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Text messages (type 1). The text travels encoded by its cipher type and is stored as plain text.
 */
public class TextMsgHandler extends BaseMsgHandler {

    public TextMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    ProtoPacket pack(IMMessage msg) {
        // A body of any other type gives no packet (null).
        if (!(msg.body instanceof IMTextInfo)) {
            return null;
        }
        IMTextInfo text = (IMTextInfo) msg.body;
        PIMTextInfo p = new PIMTextInfo();
        // Only the text is encoded, with the message's own cipher type; the font fields are copied
        // as they are, and cipher_type goes along so the packet says which encoding its text has.
        p.text = IMMsgHelper.contentEncode(text.text, text.cipher_type);
        p.font_name = text.fontName;
        p.font_size = text.fontSize;
        p.bold = text.bold;
        p.cipher_type = text.cipher_type;
        return p;
    }
}
