package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Live notice: a user came into the live room. Fields travel in the order declared.
 */
public class PIMCustomLiveSystemIn extends ProtoPacket {
    public String extra;
    public String liveParam;

    @Override
    public byte[] marshall() {
        setUri(26280015);
        pushString16(extra);
        pushString16(liveParam);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        extra = popString16();
        liveParam = popString16();
    }

    @Override
    public String toString() {
        return "PIMCustomLiveSystemIn{"
                + "extra=" + extra
                + ", liveParam=" + liveParam
                + "}";
    }
}
