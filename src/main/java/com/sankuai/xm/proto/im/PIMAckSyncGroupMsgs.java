package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Acknowledges group messages received through the multi-device sync.
 */
public class PIMAckSyncGroupMsgs extends ProtoPacket {
    private long uid;
    private byte deviceType;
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

    @Override
    public byte[] marshall() {
        setUri(26279947);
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
        return "PIMAckSyncGroupMsgs{"
                + "uid=" + uid
                + ", deviceType=" + deviceType
                + ", msgIds.length=" + (msgIds == null ? 0 : msgIds.length)
                + "}";
    }
}
