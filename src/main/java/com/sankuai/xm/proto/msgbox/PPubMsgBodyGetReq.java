/*
 * Request packet asking for a single message by uid, msgId and svid, together with deviceType and
 * a requestId. The constructor already calls setUriOnly with the same value that marshall later
 * passes to setUri. marshall pushes uid, msgId, svid, deviceType and requestId in that order, and
 * unmarshall pops them in the same order after the base unmarshall.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 获取单条消息
 */
public class PPubMsgBodyGetReq extends ProtoPacket {
    private long uid;
    private long msgId;
    /**
     * Held as a short here, while the send and insert packets use an int, so it is pushed with
     * pushShort and popped with popShort.
     */
    private short svid;
    private byte deviceType;
    /**
     * Pushed last; the value set by the caller is sent unchanged and read back unchanged.
     */
    private long requestId;

    public PPubMsgBodyGetReq() {
        setUriOnly(13238315);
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
        // Repeats the URI set in the constructor, so the same value is applied again on every
        // marshall.
        setUri(13238315);
        pushInt64(uid);
        pushInt64(msgId);
        pushShort(svid);
        pushByte(deviceType);
        pushInt64(requestId);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // Must precede the pops, which read from the state the base class builds from data.
        super.unmarshall(data);
        uid = popInt64();
        msgId = popInt64();
        svid = popShort();
        deviceType = popByte();
        requestId = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgBodyGetReq{");
        sb.append("uid=").append(uid);
        sb.append(", msgId=").append(msgId);
        sb.append(", svid=").append(svid);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", requestId=").append(requestId);
        sb.append('}');
        return sb.toString();
    }
}
