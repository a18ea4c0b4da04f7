/*
 * Holds a single-target insert request: message id, sender, one receiver, the message payload,
 * cts, app id, svid and an isU2S flag, converted to and from the packet body. No constructor sets
 * a URI. marshall assigns 13238291 and pushes msgId, deviceType, fromUid, toUid, message, cts,
 * toAppId, svid, isU2S, and unmarshall pops them in that same order. It carries the same kinds of
 * values as PPubMsgInsertBatchReq, but with one toUid and one msgId in place of arrays, and a
 * boolean instead of seq.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PPubMsgInsertReq extends ProtoPacket {

    private long msgId;
    private byte deviceType;
    private long fromUid;
    private long toUid;
    /**
     * The payload array is kept by reference, so setMessage and getMessage share one object with
     * the caller.
     */
    private byte[] message;
    private long cts;
    private short toAppId;
    private int svid;
    /**
     * Read through isU2S() and set through setU2S. It is pushed last with pushBool, so it must
     * also be popped last.
     */
    private boolean isU2S;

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

    public long getMsgId() {
        return msgId;
    }

    public int getSvid() {
        return svid;
    }

    public short getToAppId() {
        return toAppId;
    }

    public long getToUid() {
        return toUid;
    }

    public boolean isU2S() {
        return isU2S;
    }

    @Override
    public byte[] marshall() {
        setUri(13238291);
        pushInt64(msgId);
        pushByte(deviceType);
        pushInt64(fromUid);
        pushInt64(toUid);
        pushBytes(message);
        pushInt64(cts);
        pushShort(toAppId);
        pushInt(svid);
        pushBool(isU2S);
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

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setSvid(int svid) {
        this.svid = svid;
    }

    public void setToAppId(short toAppId) {
        this.toAppId = toAppId;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public void setU2S(boolean u2s) {
        isU2S = u2s;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgInsertReq{");
        sb.append("msgId=").append(msgId);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", fromUid=").append(fromUid);
        sb.append(", toUid=").append(toUid);
        // Prints the payload byte by byte as signed numbers. For example, a two-byte payload 0x01
        // 0x80 prints as [1, -128].
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append(", toAppId=").append(toAppId);
        sb.append(", svid=").append(svid);
        sb.append(", isU2S=").append(isU2S);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        msgId = popInt64();
        deviceType = popByte();
        fromUid = popInt64();
        toUid = popInt64();
        message = popBytes();
        cts = popInt64();
        toAppId = popShort();
        svid = popInt();
        isU2S = popBool();
    }

}
