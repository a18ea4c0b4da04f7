/*
 * Encodes a friend withdrawal notice as a 64-bit uid followed by three strings under URI 26280026,
 * and unmarshall reads the four values back in push order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomNyedFriendWithdrawNotify extends ProtoPacket {
    public Long uid;
    public String username;
    public String money;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280026);
        pushInt64(uid);
        pushString16(username);
        // money is pushed as a string, not a number, so any parsing or formatting is left to
        // whoever reads the field.
        pushString16(money);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomNyedFriendWithdrawNotify{");
        sb.append("uid=").append(uid);
        sb.append(", username=").append(username);
        sb.append(", money=").append(money);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        uid = popInt64();
        username = popString16();
        money = popString16();
        extra = popString16();
    }
}
