package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Read state of uid's chats: each item is a marshalled PIMSyncReadItem. Sent up when chats are
 * read; the server hands it on to uid's other devices and to the peers of its one-to-one chats.
 */
public class PIMSyncRead extends ProtoPacket {
    private long uid;
    private byte deviceType;
    private byte[][] syncReadItems;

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

    public byte[][] getSyncReadItems() {
        return syncReadItems;
    }

    public void setSyncReadItems(byte[][] syncReadItems) {
        this.syncReadItems = syncReadItems;
    }

    @Override
    public byte[] marshall() {
        setUri(26279950);
        pushInt64(uid);
        pushByte(deviceType);
        pushInt(syncReadItems == null ? 0 : syncReadItems.length);
        if (syncReadItems != null) {
            for (byte[] b : syncReadItems) {
                pushBytes(b);
            }
        }
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        uid = popInt64();
        deviceType = popByte();
        syncReadItems = new byte[popInt()][];
        for (int i = 0; i < syncReadItems.length; i++) {
            syncReadItems[i] = popBytes();
        }
    }

    @Override
    public String toString() {
        return "PIMSyncRead{"
                + "uid=" + uid
                + ", deviceType=" + deviceType
                + ", syncReadItems.length=" + (syncReadItems == null ? 0 : syncReadItems.length)
                + "}";
    }
}
