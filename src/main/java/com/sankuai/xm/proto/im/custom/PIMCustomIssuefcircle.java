/*
 * Carries a friend circle post notice under uri 26279969; unmarshall must pop the fields in the
 * exact order that marshall pushes them.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Notice of a new friend circle post: fcid, its topic, and the poster. Fields travel in the order declared.
 */
public class PIMCustomIssuefcircle extends ProtoPacket {
    public long fcid;
    public long themeid;
    public String username;
    public long uid;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26279969);
        pushInt64(fcid);
        pushInt64(themeid);
        pushString16(username);
        pushInt64(uid);
        pushString16(extra);
        // With username "ab" and extra null, the body is 8+8+2+2+8+2 = 30 bytes, because a null
        // string goes out as a bare zero length, so the packet is 40 bytes with the header.
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        fcid = popInt64();
        themeid = popInt64();
        username = popString16();
        uid = popInt64();
        extra = popString16();
    }

    @Override
    public String toString() {
        return "PIMCustomIssuefcircle{"
                + "fcid=" + fcid
                + ", themeid=" + themeid
                + ", username=" + username
                + ", uid=" + uid
                + ", extra=" + extra
                + "}";
    }
}
