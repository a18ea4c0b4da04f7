/*
 * Request packet for pulling broadcast history by time for one uid. It carries a timestamp, svid,
 * row limit, pubIds list, deviceType and requestId. The constructor calls setUriOnly and marshall
 * sets the same URI again, then pushes the seven fields in declaration order. unmarshall pops them
 * in that order after the base unmarshall. The layout matches PPubMsgHistoryBCByIdReq except that
 * timestamp takes msgId's place, so both are 64-bit values in the second slot.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 广播消息历史记录拉取
 */
public class PPubMsgHistoryBCByTimeReq extends ProtoPacket {
    private long uid;//请求拉取历史记录的用户uid
    private long timestamp;//请求拉取的历史记录的截止时间
    /**
     * Pushed as a short right after timestamp, with no value check here.
     */
    private short svid;
    /**
     * Not validated here; zero or a negative count is sent unchanged.
     */
    private int limit;//本次查询条数限制
    /**
     * Kept by reference, so changes to the caller's array before marshall are what gets sent.
     */
    private long[] pubIds;//订阅的公众号列表
    private byte deviceType;
    private long requestId;

    public PPubMsgHistoryBCByTimeReq() {
        setUriOnly(13238313);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public short getSvid() {
        return svid;
    }

    public void setSvid(short svid) {
        this.svid = svid;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public long[] getPubIds() {
        return pubIds;
    }

    public void setPubIds(long[] pubIds) {
        this.pubIds = pubIds;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public byte[] marshall() {
        // Applies the same URI again that the constructor already set.
        setUri(13238313);
        pushInt64(uid);
        pushInt64(timestamp);
        pushShort(svid);
        pushInt(limit);
        // Written after limit and before deviceType; popInt64Array reads it at the same point.
        pushInt64Array(pubIds);
        pushByte(deviceType);
        pushInt64(requestId);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base unmarshall comes first, so the pops read from the state it sets up from data.
        super.unmarshall(data);
        uid = popInt64();
        timestamp = popInt64();
        svid = popShort();
        limit = popInt();
        pubIds = popInt64Array();
        deviceType = popByte();
        requestId = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgHistoryBCByTimeReq{");
        sb.append("uid=").append(uid);
        sb.append(", timestamp=").append(timestamp);
        sb.append(", svid=").append(svid);
        sb.append(", limit=").append(limit);
        // Arrays.toString prints "null" for an unset pubIds, else a list such as [1, 2].
        sb.append(", pubIds=").append(Arrays.toString(pubIds));
        sb.append(", deviceType=").append(deviceType);
        sb.append(", requestId=").append(requestId);
        sb.append('}');
        return sb.toString();
    }
}
