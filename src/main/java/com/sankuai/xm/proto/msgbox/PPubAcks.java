/*
 * Carries an acknowledgement of a batch of message ids for one uid as a ProtoPacket, converting
 * between these fields and bytes. marshall sets the packet URI, then pushes deviceType, uid,
 * msgIds, svid and direction in that order before the base marshall builds the result. unmarshall
 * pops the same five fields in the same order, so any change to one method's sequence must be
 * mirrored in the other.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PPubAcks extends ProtoPacket {
    private byte deviceType;
    private long uid;
    /**
     * Setter and getter share this array by reference, so edits to the caller's array after
     * setMsgIds still reach the next marshall.
     */
    private long[] msgIds;
    private int svid;
    private byte direction;

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long[] getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(long[] msgIds) {
        this.msgIds = msgIds;
    }

    public int getSvid() {
        return svid;
    }

    public void setSvid(int svid) {
        this.svid = svid;
    }

    @Override
    public byte[] marshall() {
        setUri(13238297);
        pushByte(deviceType);
        pushInt64(uid);
        pushInt64Array(msgIds);
        pushInt(svid);
        pushByte(direction);
        // The pushes only add body fields; the byte array handed back comes from the base
        // marshall.
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base unmarshall runs before any pop, so the field reads start from the state it sets
        // up from data.
        super.unmarshall(data);
        this.deviceType = popByte();
        this.uid = popInt64();
        this.msgIds = popInt64Array();
        this.svid = popInt();
        this.direction = popByte();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubAcks{");
        sb.append("deviceType=").append(deviceType);
        sb.append(", uid=").append(uid);
        // Arrays.toString prints the ids as a list, e.g. [5, 9], or "null" when no array was set.
        sb.append(", msgIds=").append(Arrays.toString(msgIds));
        sb.append(", svid=").append(svid);
        sb.append(", direction=").append(direction);
        sb.append('}');
        return sb.toString();
    }
}
