/*
 * Live room close notice under uri 26280013, carrying two strings that unmarshall pops in the
 * order marshall pushes them.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Live notice: the live room was closed. Fields travel in the order declared.
 */
public class PIMCustomLiveSystemClose extends ProtoPacket {
    public String extra;
    public String liveParam;

    @Override
    public byte[] marshall() {
        // setUri clears any body left from an earlier marshall, so it has to come before the
        // pushes.
        setUri(26280013);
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
        return "PIMCustomLiveSystemClose{"
                + "extra=" + extra
                + ", liveParam=" + liveParam
                + "}";
    }
}
