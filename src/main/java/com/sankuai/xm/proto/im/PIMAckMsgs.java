/*
 * Carries the acknowledgement fields shared with its subclasses. marshall pushes uid, deviceType
 * and msgIds in that order under the uri that uri() returns, and unmarshall pops them back in the
 * same order. Subclasses change only uri(), so their byte layout matches this one.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Acknowledges received one-to-one messages by msgId: the server stops keeping them for uid.
 */
public class PIMAckMsgs extends ProtoPacket {
    private long uid;
    private byte deviceType;
    /**
     * Pushed as one 64-bit array; toString prints only its length, which is 0 when null.
     */
    private long[] msgIds;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public long[] getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(long[] msgIds) {
        this.msgIds = msgIds;
    }

    /** The packet's uri; the other acknowledgements carry the same fields under their own uri. */
    protected int uri() {
        return 26279941;
    }

    @Override
    public byte[] marshall() {
        setUri(uri());
        pushInt64(uid);
        pushByte(deviceType);
        pushInt64Array(msgIds);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        uid = popInt64();
        deviceType = popByte();
        msgIds = popInt64Array();
    }

    @Override
    public String toString() {
        // getClass().getSimpleName() makes each subclass print its own class name.
        return getClass().getSimpleName() + "{"
                + "uid=" + uid
                + ", deviceType=" + deviceType
                + ", msgIds.length=" + (msgIds == null ? 0 : msgIds.length)
                + "}";
    }
}
