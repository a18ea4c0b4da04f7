/*
 * Encodes a live-system start message of two strings, extra then liveParam, under URI 26280014,
 * and unmarshall reads them back in that order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomLiveSystemStart extends ProtoPacket {
    public String extra;
    public String liveParam;

    @Override
    public byte[] marshall() {
        setUri(26280014);
        pushString16(extra);
        pushString16(liveParam);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomLiveSystemStart{");
        sb.append(", extra=").append(extra);
        sb.append(", liveParam=").append(liveParam);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The body goes to the base class before the two pops, which must stay in marshall's
        // order.
        super.unmarshall(body);
        extra = popString16();
        liveParam = popString16();
    }
}
