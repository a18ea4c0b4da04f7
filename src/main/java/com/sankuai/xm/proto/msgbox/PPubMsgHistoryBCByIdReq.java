/*
 * Request packet for paging broadcast history by id. It carries the uid, the msgId and svid
 * position, a row limit, a pubIds list, deviceType and a requestId. The constructor calls
 * setUriOnly and marshall sets the same URI again before pushing the seven fields in declaration
 * order. unmarshall pops them in the same order after the base unmarshall. The field layout is
 * identical to PPubMsgHistoryByIdReq; only the URI differs, so both sides must agree on it.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 广播消息历史记录拉取
 */
public class PPubMsgHistoryBCByIdReq extends ProtoPacket {
    private long uid;//请求拉取历史记录的用户uid
    private long msgId;//已获取到的最大离线消息msgId
    private short svid;//已获取到的最大离线消息svid
    /**
     * Passed through unchecked: zero or a negative value is sent as is.
     */
    private int limit;//本次查询条数限制
    /**
     * Stored and returned by reference; the caller's array is not copied.
     */
    private long[] pubIds;//订阅的公众号列表
    private byte deviceType;
    private long requestId;

    public PPubMsgHistoryBCByIdReq() {
        setUriOnly(13238314);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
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
        // Repeats the URI already set in the constructor.
        setUri(13238314);
        pushInt64(uid);
        pushInt64(msgId);
        pushShort(svid);
        pushInt(limit);
        // The array is written as one field between limit and deviceType; unmarshall reads it back
        // with popInt64Array at the same position.
        pushInt64Array(pubIds);
        pushByte(deviceType);
        pushInt64(requestId);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // Must come before the pops, which read from the state the base class builds from data.
        super.unmarshall(data);
        uid = popInt64();
        msgId = popInt64();
        svid = popShort();
        limit = popInt();
        pubIds = popInt64Array();
        deviceType = popByte();
        requestId = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgChatHistoryByIdReq{");
        sb.append("uid=").append(uid);
        sb.append(", msgId=").append(msgId);
        sb.append(", svid=").append(svid);
        sb.append(", limit=").append(limit);
        // Prints the ids as a list, e.g. [3, 7], or "null" when pubIds is unset.
        sb.append(", pubIds=").append(Arrays.toString(pubIds));
        sb.append(", deviceType=").append(deviceType);
        sb.append(", requestId=").append(requestId);
        sb.append('}');
        return sb.toString();
    }
}
