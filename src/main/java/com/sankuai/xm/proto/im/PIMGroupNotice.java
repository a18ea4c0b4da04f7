/*
 * Carries one group change notice. marshall writes toGuid as a 64-bit value, type as an int and
 * data as a string under uri 26279951, and unmarshall reads them back in the same order. data
 * stays raw text, and any JSON it holds is left for the caller to parse.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * A change of group toGuid: type 1 info (data: JSON name/info/uts), 2 members to refetch, 3 destroyed,
 * 4 members added and 5 removed (data: JSON versionBefore, versionAfter, ul), 6 roles.
 */
public class PIMGroupNotice extends ProtoPacket {
    private long toGuid;
    private int type;
    /**
     * Kept as the raw string from the wire, so its layout for each type is checked only by whoever
     * reads it.
     */
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public byte[] marshall() {
        setUri(26279951);
        pushInt64(toGuid);
        pushInt(type);
        pushString16(data);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        toGuid = popInt64();
        type = popInt();
        data = popString16();
    }

    @Override
    public String toString() {
        return "PIMGroupNotice{"
                + "toGuid=" + toGuid
                + ", type=" + type
                + ", data=" + data
                + "}";
    }
}
