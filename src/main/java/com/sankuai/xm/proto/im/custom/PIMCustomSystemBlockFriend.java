/*
 * Encodes a block-friend system message as one 64-bit uid under URI 26280018, and unmarshall reads
 * it back after handing the body to the base class.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomSystemBlockFriend extends ProtoPacket {
    public long uid;

    @Override
    public byte[] marshall() {
        setUri(26280018);
        pushInt64(uid);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomSystemBlockFriend{");
        sb.append(", uid=").append(uid);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        uid = popInt64();
    }
}
