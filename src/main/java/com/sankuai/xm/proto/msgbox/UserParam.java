/*
 * Holds a uid and a group flag and converts them to and from the packet body under URI 13238301,
 * set by the constructor and again in marshall. Decoding works from both a ByteBuffer and a byte
 * array. Both overloads read uid and then isGroup the same way, so a field added to marshall must
 * be added to both of them.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.nio.ByteBuffer;

public class UserParam extends ProtoPacket {
    private long uid;
    private boolean isGroup;

    public UserParam() {
        setUriOnly(13238301);
    }

    public boolean getGroup() {
        return isGroup;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public byte[] marshall() {
        setUri(13238301);
        pushInt64(uid);
        pushBool(isGroup);
        return super.marshall();
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UserParam{");
        sb.append("uid=").append(uid);
        sb.append(", isGroup=").append(isGroup);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(ByteBuffer body) {
        super.unmarshall(body);
        uid = popInt64();
        isGroup = popBool();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        uid = popInt64();
        isGroup = popBool();
    }

}
