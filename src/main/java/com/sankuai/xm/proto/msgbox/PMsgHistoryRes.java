package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * A batch of stored messages as the IM HTTP pulls return them (Base64 of this packet): each entry
 * of msgs is a whole PIMSendMsg or PIMSendGroupMsg packet.
 */
public class PMsgHistoryRes extends ProtoPacket {
    private byte[][] msgs;

    public byte[][] getMsgs() {
        return msgs;
    }

    public void setMsgs(byte[][] msgs) {
        this.msgs = msgs;
    }

    @Override
    public byte[] marshall() {
        setUri(13238316);
        pushInt(msgs == null ? 0 : msgs.length);
        if (msgs != null) {
            for (byte[] b : msgs) {
                pushBytes(b);
            }
        }
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        msgs = new byte[popInt()][];
        for (int i = 0; i < msgs.length; i++) {
            msgs[i] = popBytes();
        }
    }

    @Override
    public String toString() {
        return "PMsgHistoryRes{"
                + "msgs.length=" + (msgs == null ? 0 : msgs.length)
                + "}";
    }
}
