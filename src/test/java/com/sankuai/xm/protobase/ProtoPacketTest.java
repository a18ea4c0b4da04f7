/*
 * Builds a login request with every field set and marshals it. It then reads the bytes twice: once
 * with a plain ByteBuffer and once through ProtoPacket.unmarshall, whose pop calls must match
 * PLoginByUid's write order field for field.
 */
package com.sankuai.xm.protobase;

import static org.junit.Assert.assertEquals;

import com.sankuai.xm.login.proto.PLoginByUid;

import org.junit.Test;

import java.nio.ByteBuffer;

/** The login packet on the wire: the header as PullHistoryMsgBaseTask reads it, then the fields in order. */
public class ProtoPacketTest {

    @Test
    public void loginPacketRoundTrip() {
        PLoginByUid req = new PLoginByUid();
        req.setAppId((short) 7);
        req.uid = 100001L;
        req.os = 1;
        req.sdkversion = 1004003;
        req.deviceId = "dev-1";
        // The null cookie is read back as an empty string, as the second popString16 shows.
        req.cookie = null;
        req.version = "1.0";
        req.deviceType = 1;
        req.push_token = "令牌";
        req.deviceData = "";
        byte[] data = req.marshall();

        ByteBuffer buf = ByteBuffer.wrap(data);
        // The first int is the length of the whole packet, header included.
        assertEquals(data.length, buf.getInt());
        // ByteBuffer reads big-endian by default, so these checks also fix the header's byte
        // order.
        assertEquals(196609, buf.getInt());
        assertEquals(7, buf.getShort());

        ProtoPacket p = new ProtoPacket();
        p.unmarshall(data);
        assertEquals(196609, p.getUri());
        assertEquals(7, p.getAppId());
        assertEquals(100001L, p.popInt64());
        assertEquals(1, p.popShort());
        assertEquals(1004003, p.popInt());
        assertEquals("dev-1", p.popString16());
        assertEquals("", p.popString16());
        assertEquals("1.0", p.popString16());
        assertEquals(1, p.popByte());
        assertEquals("令牌", p.popString16());
        assertEquals("", p.popString16());
    }
}
