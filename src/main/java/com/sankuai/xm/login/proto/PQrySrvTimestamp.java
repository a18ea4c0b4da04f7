package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Asks the server's clock; the answer 196620 holds lstamp(long) back and the server's sstamp(long).
 */
public class PQrySrvTimestamp extends ProtoPacket {
    public long lstamp;

    @Override
    public byte[] marshall() {
        setUri(196619);
        pushInt64(lstamp);
        return super.marshall();
    }
}
