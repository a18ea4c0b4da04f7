/*
 * Encodes a history revocation as one 64-bit msgId under URI 26280021, behind a getter and setter.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 撤销消息
 */
public class PIMCustomRevokeMsgHistory extends ProtoPacket {
    private long msgId;

    public long getMsgId() {
        return msgId;
    }

    @Override
    public byte[] marshall() {
        // The body layout matches PIMCustomRevokeMsg exactly, so this URI is the only difference
        // between the two encoded packets.
        setUri(26280021);
        pushInt64(msgId);
        return super.marshall();
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomRevokeMsgHistory{");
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
