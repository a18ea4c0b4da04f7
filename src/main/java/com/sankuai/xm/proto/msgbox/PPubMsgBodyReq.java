/*
 * Request packet that sends one message body: msgId, deviceType, fromUid, the raw message bytes,
 * cts, toAppId and svid. marshall sets a fixed URI and pushes those seven fields in declaration
 * order, then the base marshall returns the bytes. unmarshall pops the same seven in the same
 * order after the base unmarshall. It has no receiver uid; PPubInsertOfflineReq has this layout
 * with toUid added after fromUid and isU2S appended.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 单聊通用消息发送
 */
public class PPubMsgBodyReq extends ProtoPacket {
    private long msgId;
    private byte deviceType;
    private long fromUid;
    /**
     * Not copied on set or get: the array passed to setMessage is the one pushed, so edits after
     * the set still reach the wire.
     */
    private byte[] message;
    private long cts;
    private short toAppId;
    /**
     * An int here, pushed with pushInt; changing it to short would also require switching to
     * pushShort and popShort.
     */
    private int svid;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    public short getToAppId() {
        return toAppId;
    }

    public void setToAppId(short toAppId) {
        this.toAppId = toAppId;
    }

    public int getSvid() {
        return svid;
    }

    public void setSvid(int svid) {
        this.svid = svid;
    }

    @Override
    public byte[] marshall() {
        // The URI is stamped on each marshall call, since there is no constructor setting it.
        setUri(13238295);
        pushInt64(msgId);
        pushByte(deviceType);
        pushInt64(fromUid);
        // The body sits between fromUid and cts; unmarshall pops it at the same point with
        // popBytes.
        pushBytes(message);
        pushInt64(cts);
        pushShort(toAppId);
        pushInt(svid);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base unmarshall runs first, so the pops start from the state it sets up from data.
        super.unmarshall(data);
        msgId = popInt64();
        deviceType = popByte();
        fromUid = popInt64();
        message = popBytes();
        cts = popInt64();
        toAppId = popShort();
        svid = popInt();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgBodyReq{");
        sb.append("msgId=").append(msgId);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", fromUid=").append(fromUid);
        // Arrays.toString prints each byte as a signed decimal, e.g. [-1, 65], or "null" when
        // message is unset.
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append(", toAppId=").append(toAppId);
        sb.append(", svid=").append(svid);
        sb.append('}');
        return sb.toString();
    }
}
