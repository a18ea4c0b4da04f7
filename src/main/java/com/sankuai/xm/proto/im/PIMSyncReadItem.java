/*
 * Serializes one chat's read mark as a standalone packet under uri 26279952. marshall pushes
 * chatId, type, peerAppId and stamp, and unmarshall pops them in that order. Each marshalled
 * result, header included, is one entry of PIMSyncRead's item array.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * One chat's read state: everything up to stamp (server time) is read. type is the chat
 * category (1 one-to-one, 2 group).
 */
public class PIMSyncReadItem extends ProtoPacket {
    private long chatId;
    private short type;
    /**
     * Two bytes, sent whatever type says; the code gives it no special value for group chats.
     */
    private short peerAppId;
    private long stamp;

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public short getPeerAppId() {
        return peerAppId;
    }

    public void setPeerAppId(short peerAppId) {
        this.peerAppId = peerAppId;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    @Override
    public byte[] marshall() {
        // The body is a fixed 20 bytes: chatId and stamp at 8 each, and type and peerAppId at 2
        // each.
        setUri(26279952);
        pushInt64(chatId);
        pushShort(type);
        pushShort(peerAppId);
        pushInt64(stamp);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        chatId = popInt64();
        type = popShort();
        peerAppId = popShort();
        stamp = popInt64();
    }

    @Override
    public String toString() {
        return "PIMSyncReadItem{"
                + "chatId=" + chatId
                + ", type=" + type
                + ", peerAppId=" + peerAppId
                + ", stamp=" + stamp
                + "}";
    }
}
