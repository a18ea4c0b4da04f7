/*
 * Holds the fields of a history request anchored at a time point and aimed at several pub ids at
 * once, and converts them to and from the packet body. A caller fills it through the setters and
 * calls marshall, which stamps URI 13238309 and pushes the fields. The receiver calls unmarshall,
 * which pops them back. The wire order is uid, timestamp, svid, limit, pubIds, deviceType,
 * requestId, and both methods must keep it identical.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PPubMsgHistoryByTimeReq extends ProtoPacket {

    private long uid;
    private long timestamp;
    private short svid;
    private int limit;
    /**
     * Kept by reference: setPubids stores the caller's array and getPubIds returns that same
     * object, so changes made to it before marshall are what gets written.
     */
    private long[] pubIds;
    private byte deviceType;
    private long requestId;

    public PPubMsgHistoryByTimeReq() {
        setUriOnly(13238309);
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public int getLimit() {
        return limit;
    }

    public long[] getPubIds() {
        return pubIds;
    }

    public long getRequestId() {
        return requestId;
    }

    public short getSvid() {
        return svid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public byte[] marshall() {
        // Re-applies the URI that the constructor gave through setUriOnly, right before the fields
        // are pushed.
        setUri(13238309);
        pushInt64(uid);
        pushInt64(timestamp);
        pushShort(svid);
        pushInt(limit);
        pushInt64Array(pubIds);
        pushByte(deviceType);
        pushInt64(requestId);
        return super.marshall();
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPubids(long[] pubIds) {
        this.pubIds = pubIds;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setSvid(short svid) {
        this.svid = svid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgChatHistoryByTimeReq{");
        sb.append("uid=").append(uid);
        sb.append(", timestamp=").append(timestamp);
        sb.append(", svid=").append(svid);
        sb.append(", limit=").append(limit);
        // Arrays.toString lists the elements, so {7, 9} prints as [7, 9], and a null array prints
        // as null instead of throwing.
        sb.append(", pubIds=").append(Arrays.toString(pubIds));
        sb.append(", deviceType=").append(deviceType);
        sb.append(", requestId=").append(requestId);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The base class takes the body first. Each pop must then match the push at the same
        // position in marshall, or values land in the wrong fields.
        super.unmarshall(body);
        uid = popInt64();
        timestamp = popInt64();
        svid = popShort();
        limit = popInt();
        pubIds = popInt64Array();
        deviceType = popByte();
        requestId = popInt64();
    }

}
