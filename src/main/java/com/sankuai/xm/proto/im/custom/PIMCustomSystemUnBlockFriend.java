package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Friend notice: uid was taken off the block list. Fields travel in the order declared.
 */
public class PIMCustomSystemUnBlockFriend extends ProtoPacket {
    public long uid;

    @Override
    public byte[] marshall() {
        setUri(26280019);
        pushInt64(uid);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        uid = popInt64();
    }

    @Override
    public String toString() {
        return "PIMCustomSystemUnBlockFriend{"
                + "uid=" + uid
                + "}";
    }
}
