/*
 * Encodes a message revocation as a single 64-bit msgId under URI 26280020, with a getter and
 * setter around the private id.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 撤销消息
 */
public class PIMCustomRevokeMsg extends ProtoPacket {
    /**
     * This is the packet's only payload, and unmarshall overwrites it from the received body.
     */
    private long msgId;

    public long getMsgId() {
        return msgId;
    }

    @Override
    public byte[] marshall() {
        setUri(26280020);
        pushInt64(msgId);
        return super.marshall();
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomRevokeMsg{");
        sb.append("msgId=").append(msgId);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        msgId = popInt64();
    }
}
