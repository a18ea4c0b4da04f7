/*
 * Holds a history request anchored at a time point for one pub id and one peer uid, and converts
 * it to and from the packet body. The layout matches PPubMsgHistoryKFByIdReq field for field,
 * except that the second long is a timestamp instead of a message id and the URI is 13238311. The
 * constructor sets the URI with setUriOnly, and marshall sets it again and pushes uid, timestamp,
 * svid, limit, pubId, peerUid, deviceType, requestId. unmarshall pops them in that order.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

public class PPubMsgHistoryKFByTimeReq extends ProtoPacket {

    private long uid;
    private long timestamp;
    private short svid;
    private int limit;
    private long pubId;
    private long peerUid;
    private byte deviceType;
    private long requestId;

    public PPubMsgHistoryKFByTimeReq() {
        setUriOnly(13238311);
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public int getLimit() {
        return limit;
    }

    public long getPeerUid() {
        return peerUid;
    }

    public long getPubId() {
        return pubId;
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
        // The URI is the only part of the layout that differs from the one the by-id request
        // writes.
        setUri(13238311);
        pushInt64(uid);
        pushInt64(timestamp);
        pushShort(svid);
        pushInt(limit);
        pushInt64(pubId);
        pushInt64(peerUid);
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

    public void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public void setPubId(long pubId) {
        this.pubId = pubId;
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
        final StringBuilder sb = new StringBuilder("PPubMsgHistoryKFByTimeReq{");
        sb.append("uid=").append(uid);
        sb.append(", timestamp=").append(timestamp);
        sb.append(", svid=").append(svid);
        sb.append(", limit=").append(limit);
        sb.append(", pubId=").append(pubId);
        sb.append(", peerUid=").append(peerUid);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", requestId=").append(requestId);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // super.unmarshall runs first. Every later pop must stay in step with the matching push in
        // marshall, since reading a long where a short was written would take the wrong bytes.
        super.unmarshall(body);
        uid = popInt64();
        timestamp = popInt64();
        svid = popShort();
        limit = popInt();
        pubId = popInt64();
        peerUid = popInt64();
        deviceType = popByte();
        requestId = popInt64();
    }

}
