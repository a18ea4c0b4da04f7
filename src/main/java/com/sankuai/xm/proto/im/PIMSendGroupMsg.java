/*
 * Holds and serializes the envelope of a group message, with the body packet kept as opaque bytes
 * in message. marshall pushes the thirteen fields under uri 26279939, and unmarshall pops them in
 * the same order, so both methods must change together. Compared with PIMSendMsg, it has toGuid
 * where that class has toUid, no toAppId, and an extra groupName after fromName. All getters and
 * setters are plain field access.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * A group message: as PIMSendMsg, addressed to the group toGuid; seqId is the group's sequence.
 */
public class PIMSendGroupMsg extends ProtoPacket {
    private long msgId;
    private long seqId;
    private String msgUuid;
    private long fromUid;
    private long toGuid;
    private int type;
    private byte deviceType;
    private long cts;
    private String fromName;
    private String groupName;
    /**
     * Written as a string between groupName and retries; this class does not interpret its
     * content.
     */
    private String extension;
    private byte retries;
    private byte[] message;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getToGuid() {
        return toGuid;
    }

    public void setToGuid(long toGuid) {
        this.toGuid = toGuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public byte getRetries() {
        return retries;
    }

    public void setRetries(byte retries) {
        this.retries = retries;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    @Override
    public byte[] marshall() {
        // The fixed-width fields come to 46 body bytes: five 64-bit values (msgId, seqId, fromUid,
        // toGuid, cts) at 8 each, the int type at 4, and one byte each for deviceType and retries.
        // The four strings and message add their own lengths.
        setUri(26279939);
        pushInt64(msgId);
        pushInt64(seqId);
        pushString16(msgUuid);
        pushInt64(fromUid);
        pushInt64(toGuid);
        pushInt(type);
        pushByte(deviceType);
        pushInt64(cts);
        pushString16(fromName);
        pushString16(groupName);
        pushString16(extension);
        pushByte(retries);
        pushBytes(message);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        // Pops mirror marshall exactly; reading msgId as an int or skipping a string would shift
        // every later field.
        msgId = popInt64();
        seqId = popInt64();
        msgUuid = popString16();
        fromUid = popInt64();
        toGuid = popInt64();
        type = popInt();
        deviceType = popByte();
        cts = popInt64();
        fromName = popString16();
        groupName = popString16();
        extension = popString16();
        retries = popByte();
        message = popBytes();
    }

    @Override
    public String toString() {
        // Prints every field except message, whose bytes are shown only as a length, 0 when null.
        return "PIMSendGroupMsg{"
                + "msgId=" + msgId
                + ", seqId=" + seqId
                + ", msgUuid=" + msgUuid
                + ", fromUid=" + fromUid
                + ", toGuid=" + toGuid
                + ", type=" + type
                + ", deviceType=" + deviceType
                + ", cts=" + cts
                + ", fromName=" + fromName
                + ", groupName=" + groupName
                + ", extension=" + extension
                + ", retries=" + retries
                + ", message.length=" + (message == null ? 0 : message.length)
                + "}";
    }
}
