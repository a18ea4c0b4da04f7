/*
 * Holds a paged request addressed by uid and svid, with an order byte, an offset and a limit,
 * converted to and from the packet body. Its layout matches PPubMsgOfflineReq field for field, and
 * only the URI, 13238317, differs. The constructor sets it with setUriOnly, and marshall sets it
 * again before the fields are pushed.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

public class PPubMsgSyncReq extends ProtoPacket {

    private long uid;
    private short svid;
    /**
     * Declared before deviceType but written after it. The wire order comes from marshall and
     * unmarshall, not from the order of the fields.
     */
    private byte order;
    private byte deviceType;
    private int offset;
    private int limit;
    private long requestId;

    public PPubMsgSyncReq() {
        setUriOnly(13238317);
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public byte getOrder() {
        return order;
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
        setUri(13238317);
        pushInt64(uid);
        pushShort(svid);
        pushByte(deviceType);
        pushByte(order);
        pushInt(offset);
        pushInt(limit);
        // requestId goes last as a long, and unmarshall reads it last too. A new field therefore
        // belongs either before it in both methods or after it in both.
        pushInt64(requestId);
        return super.marshall();
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOrder(byte order) {
        this.order = order;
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
        final StringBuilder sb = new StringBuilder("PPubMsgSyncReq{");
        sb.append("uid=").append(uid);
        sb.append(", svid=").append(svid);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", order=").append(order);
        sb.append(", offset=").append(offset);
        sb.append(", limit=").append(limit);
        sb.append(", requestId=").append(requestId);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The base class consumes the body; then the pops replay marshall's order: uid, svid,
        // deviceType, order, offset, limit, requestId.
        super.unmarshall(body);
        uid = popInt64();
        svid = popShort();
        deviceType = popByte();
        order = popByte();
        offset = popInt();
        limit = popInt();
        requestId = popInt64();
    }

}
