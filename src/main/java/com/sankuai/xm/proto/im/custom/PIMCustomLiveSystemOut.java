/*
 * Encodes a live-system out message as two strings followed by a 64-bit uid under URI 26280016,
 * and decodes the same three values in the same order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomLiveSystemOut extends ProtoPacket {
    public String extra;
    public String liveParam;
    public Long uid;

    @Override
    public byte[] marshall() {
        setUri(26280016);
        pushString16(extra);
        pushString16(liveParam);
        pushInt64(uid);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomLiveSystemClose{");
        sb.append(", extra=").append(extra);
        sb.append(", liveParam=").append(liveParam);
        sb.append(", uid=").append(uid);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The pops mirror marshall: extra, then liveParam, then uid last as a 64-bit value.
        super.unmarshall(body);
        extra = popString16();
        liveParam = popString16();
        uid = popInt64();
    }
}
