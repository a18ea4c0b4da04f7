/*
 * Holds a paged request addressed by uid and svid, with an order byte, an offset and a limit,
 * converted to and from the packet body. The constructor sets URI 13238308 with setUriOnly, and
 * marshall sets it again before pushing; unmarshall pops the fields back. The layout matches
 * PPubMsgSyncReq exactly, and only the URI differs.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

public class PPubMsgOfflineReq extends ProtoPacket {
    private long uid;
    private short svid;
    /**
     * Declared before deviceType but written after it. The wire order is set by marshall and
     * unmarshall, not by the order of the fields.
     */
    private byte order;
    private byte deviceType;
    private int offset;
    private int limit;
    private long requestId;

    public PPubMsgOfflineReq() {
        setUriOnly(13238308);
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
        setUri(13238308);
        pushInt64(uid);
        pushShort(svid);
        pushByte(deviceType);
        pushByte(order);
        // offset and limit are pushed as ints exactly as given; nothing here checks them for
        // negative or zero values.
        pushInt(offset);
        pushInt(limit);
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
        final StringBuilder sb = new StringBuilder("PMsgChatOfflineReq{");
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
        // The pops follow marshall's order, deviceType before order. Swapping those two lines
        // would exchange the two byte values.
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
