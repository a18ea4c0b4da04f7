/*
 * Holds a batch insert request: one sender, arrays of target uids and message ids, and a single
 * message payload, converted to and from the packet body. No constructor sets a URI, so it is
 * assigned only inside marshall, as 13238293, before the fields are pushed. unmarshall pops them
 * back in the same order. Wire order is deviceType, fromUid, toUids, msgIds, message, cts,
 * toAppId, svid, seq.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PPubMsgInsertBatchReq extends ProtoPacket {

    private byte deviceType;
    private long fromUid;
    /**
     * toUids, msgIds and message are stored by reference through their setters and returned as the
     * same objects by the getters. A caller that edits an array after setting it therefore changes
     * what marshall writes.
     */
    private long[] toUids;
    private long[] msgIds;
    private byte[] message;
    private long cts;
    private short toAppId;
    /**
     * svid is an int here, written with pushInt, unlike the short svid of the history requests.
     */
    private int svid;
    private int seq;

    public long getCts() {
        return cts;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public long getFromUid() {
        return fromUid;
    }

    public byte[] getMessage() {
        return message;
    }

    public long[] getMsgIds() {
        return msgIds;
    }

    public int getSeq() {
        return seq;
    }

    public int getSvid() {
        return svid;
    }

    public short getToAppId() {
        return toAppId;
    }

    public long[] getToUids() {
        return toUids;
    }

    @Override
    public byte[] marshall() {
        setUri(13238293);
        pushByte(deviceType);
        pushInt64(fromUid);
        pushInt64Array(toUids);
        pushInt64Array(msgIds);
        pushBytes(message);
        pushInt64(cts);
        pushShort(toAppId);
        pushInt(svid);
        pushInt(seq);
        return super.marshall();
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public void setMsgIds(long[] msgIds) {
        this.msgIds = msgIds;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSvid(int svid) {
        this.svid = svid;
    }

    public void setToAppId(short toAppId) {
        this.toAppId = toAppId;
    }

    public void setToUids(long[] toUids) {
        this.toUids = toUids;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgInsertBatchReq{");
        sb.append(", deviceType=").append(deviceType);
        sb.append(", fromUid=").append(fromUid);
        sb.append(", toUids=").append(Arrays.toString(toUids));
        sb.append(", msgIds=").append(Arrays.toString(msgIds));
        // Arrays.toString prints the payload as signed decimal bytes. For example, bytes 0x48 and
        // 0xFF print as [72, -1], and a null array prints as null.
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append(", toAppId=").append(toAppId);
        sb.append(", svid=").append(svid);
        sb.append(", seq=").append(seq);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The pops mirror marshall's pushes one for one. The two arrays come before the payload
        // and must stay in that order in both methods.
        super.unmarshall(body);
        deviceType = popByte();
        fromUid = popInt64();
        toUids = popInt64Array();
        msgIds = popInt64Array();
        message = popBytes();
        cts = popInt64();
        toAppId = popShort();
        svid = popInt();
        seq = popInt();
    }
}
