/*
 * Request packet holding one message's id, sender and receiver uids, raw body bytes, cts, target
 * app id, svid and the isU2S flag. marshall sets its own fixed URI and pushes the nine fields in
 * declaration order before the base marshall produces the bytes. unmarshall reads them back in
 * exactly that order after the base unmarshall, so a field added to one side must go in the same
 * position on the other. Its layout differs from PPubMsgBodyReq only by the added toUid and the
 * trailing isU2S.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 单聊通用消息插入离线库
 */
public class PPubInsertOfflineReq extends ProtoPacket {
    private long msgId;
    private byte deviceType;
    private long fromUid;
    private long toUid;
    /**
     * Kept by reference: the body is never copied, so changes to the caller's buffer before
     * marshall are what gets pushed.
     */
    private byte[] message;
    private long cts;
    private short toAppId;
    private int svid;
    /**
     * Named with an is prefix, so its accessors are isU2S and setU2S rather than a getter.
     */
    private boolean isU2S;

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

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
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

    public boolean isU2S() {
        return isU2S;
    }

    public void setU2S(boolean u2S) {
        isU2S = u2S;
    }

    @Override
    public byte[] marshall() {
        // The URI is set on each marshall call, not in a constructor as the get and history
        // requests do.
        setUri(13238320);
        pushInt64(msgId);
        pushByte(deviceType);
        pushInt64(fromUid);
        pushInt64(toUid);
        pushBytes(message);
        pushInt64(cts);
        pushShort(toAppId);
        pushInt(svid);
        // The boolean goes last; unmarshall relies on popBool being the final read.
        pushBool(isU2S);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base unmarshall must run before the pops, since they read from the state it builds
        // from data.
        super.unmarshall(data);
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

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PPubInsertOfflineReq {");
        builder.append("msgId=").append(msgId);
        builder.append(", deviceType=").append(deviceType);
        builder.append(", fromUid=").append(fromUid);
        builder.append(", toUid=").append(toUid);
        // Arrays.toString prints the body as signed decimals, e.g. [104, 105], or "null" when no
        // message was set; large bodies give long log lines.
        builder.append(", message=").append(Arrays.toString(message));
        builder.append(", cts=").append(cts);
        builder.append(", toAppId=").append(toAppId);
        builder.append(", svid=").append(svid);
        builder.append(", isU2S=").append(isU2S);
        builder.append('}');
        return builder.toString();
    }
}
