package com.sankuai.xm.im.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Carries one IM packet up the login link to service svid (401 for IM), on behalf of uid.
 */
public class PTransUp extends ProtoPacket {
    public short svid;
    public long uid;
    public byte[] buf;

    @Override
    public byte[] marshall() {
        setUri(1966080004);
        pushShort(svid);
        pushInt64(uid);
        pushBytes(buf);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        svid = popShort();
        uid = popInt64();
        buf = popBytes();
    }

    @Override
    public String toString() {
        return "PTransUp{svid=" + svid + ", uid=" + uid + ", buf.length=" + (buf == null ? 0 : buf.length) + "}";
    }
}
