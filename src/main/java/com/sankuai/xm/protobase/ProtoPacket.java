package com.sankuai.xm.protobase;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * A binary packet of the IM link. On the wire: length(4, the whole packet with this header),
 * uri(4), appid/version(2), then the fields a packet class pushes, all big-endian. Strings carry a
 * 2-byte length, byte arrays and long arrays a 4-byte count. Subclasses push their fields and then
 * call super.marshall(); unmarshall reads the header and leaves the fields to be popped in order.
 */
public class ProtoPacket {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    public static final int HEADER_LENGTH = 10;
    private int mUri;
    private short mAppId;
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
    private ByteBuffer mIn;

    /** Sets the uri and starts an empty body. */
    public void setUri(int uri) {
        mUri = uri;
        mOut.reset();
    }

    public void setUriOnly(int uri) {
        mUri = uri;
    }

    public int getUri() {
        return mUri;
    }

    public void setAppId(short appId) {
        mAppId = appId;
    }

    public short getAppId() {
        return mAppId;
    }

    public byte[] marshall() {
        byte[] body = mOut.toByteArray();
        ByteBuffer buf = ByteBuffer.allocate(HEADER_LENGTH + body.length);
        buf.putInt(HEADER_LENGTH + body.length).putInt(mUri).putShort(mAppId).put(body);
        return buf.array();
    }

    public void unmarshall(byte[] data) {
        unmarshall(ByteBuffer.wrap(data));
    }

    public void unmarshall(ByteBuffer buf) {
        mIn = buf;
        buf.getInt();
        mUri = buf.getInt();
        mAppId = buf.getShort();
    }

    private void put(long value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            mOut.write((int) (value >>> (8 * i)));
        }
    }

    public void pushByte(byte value) {
        mOut.write(value);
    }

    public void pushBool(boolean value) {
        mOut.write(value ? 1 : 0);
    }

    public void pushShort(short value) {
        put(value, 2);
    }

    public void pushInt(int value) {
        put(value, 4);
    }

    public void pushInt64(long value) {
        put(value, 8);
    }

    public void pushBytes(byte[] value) {
        int len = value == null ? 0 : value.length;
        pushInt(len);
        if (len > 0) {
            mOut.write(value, 0, len);
        }
    }

    public void pushString16(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(UTF8);
        pushShort((short) bytes.length);
        mOut.write(bytes, 0, bytes.length);
    }

    public void pushInt64Array(long[] values) {
        pushInt(values == null ? 0 : values.length);
        if (values != null) {
            for (long v : values) {
                pushInt64(v);
            }
        }
    }

    public byte popByte() {
        return mIn.get();
    }

    public boolean popBool() {
        return mIn.get() != 0;
    }

    public short popShort() {
        return mIn.getShort();
    }

    public int popInt() {
        return mIn.getInt();
    }

    public long popInt64() {
        return mIn.getLong();
    }

    public byte[] popBytes() {
        byte[] bytes = new byte[mIn.getInt()];
        mIn.get(bytes);
        return bytes;
    }

    public String popString16() {
        byte[] bytes = new byte[mIn.getShort() & 0xFFFF];
        mIn.get(bytes);
        return new String(bytes, UTF8);
    }

    public long[] popInt64Array() {
        long[] values = new long[mIn.getInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = mIn.getLong();
        }
        return values;
    }
}
