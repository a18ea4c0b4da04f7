package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Keep-alive; the server answers with the same uri, uid(long) and its time(long).
 */
public class PPing extends ProtoPacket {
    public long uid;
    public long lstamp;

    @Override
    public byte[] marshall() {
        setUri(196611);
        pushInt64(uid);
        pushInt64(lstamp);
        return super.marshall();
    }
}
