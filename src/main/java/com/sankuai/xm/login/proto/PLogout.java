/*
 * Builds the logout request: uri 196618 followed by the uid as a 64-bit value.
 */
package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Logout; the server answers 196623 with rescode(int).
 */
public class PLogout extends ProtoPacket {
    public long uid;

    @Override
    public byte[] marshall() {
        setUri(196618);
        pushInt64(uid);
        return super.marshall();
    }
}
