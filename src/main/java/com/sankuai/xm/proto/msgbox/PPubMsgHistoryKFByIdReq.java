/*
 * Holds a history request anchored at a message id for one pub id and one peer uid, and converts
 * it to and from the packet body. The constructor sets URI 13238312 with setUriOnly, and marshall
 * sets it again before pushing. On the receiving side, unmarshall pops the fields back. Wire order
 * is uid, msgId, svid, limit, pubId, peerUid, deviceType, requestId, and marshall and unmarshall
 * must list them identically.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

public class PPubMsgHistoryKFByIdReq extends ProtoPacket {

    private long uid;
    private long msgId;
    private short svid;
    private int  limit;
    private long pubId;
    private long peerUid;
    /**
     * A Java byte is signed, so a device code above 127 must be cast in and comes back negative.
     * For example, (byte) 200 is stored and printed as -56.
     */
    private byte deviceType;
    private long requestId;

    public PPubMsgHistoryKFByIdReq() {
        setUriOnly(13238312);
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public int getLimit() {
        return limit;
    }

    public long getMsgId() {
        return msgId;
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

    public long getUid() {
        return uid;
    }

    @Override
    public byte[] marshall() {
        setUri(13238312);
        pushInt64(uid);
        pushInt64(msgId);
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

    public void setMsgId(long msgId) {
        this.msgId = msgId;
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

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgHistoryKFByIdReq{");
        sb.append("uid=").append(uid);
        sb.append(", msgId=").append(msgId);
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
        // The base class consumes the body first. After that, each pop mirrors the push at the
        // same position in marshall, so inserting a field in only one of the two methods shifts
        // every later value.
        super.unmarshall(body);
        uid = popInt64();
        msgId = popInt64();
        svid = popShort();
        limit = popInt();
        pubId = popInt64();
        peerUid = popInt64();
        deviceType = popByte();
        requestId = popInt64();
    }

}
