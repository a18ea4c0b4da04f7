/*
 * Holds the reply to a single insert as three longs: fromUid, msgId and cts. There is no
 * constructor, so URI 13238292 is set only in marshall, which pushes the three in that order;
 * unmarshall pops them back in the same order.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

public class PPubMsgInsertRes extends ProtoPacket {

    private long fromUid;
    private long msgId;
    private long cts;

    public long getCts() {
        return cts;
    }

    public long getFromUid() {
        return fromUid;
    }

    public long getMsgId() {
        return msgId;
    }

    @Override
    public byte[] marshall() {
        setUri(13238292);
        pushInt64(fromUid);
        pushInt64(msgId);
        pushInt64(cts);
        return super.marshall();
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgInsertRes{");
        sb.append("fromUid=").append(fromUid);
        sb.append(", msgId=").append(msgId);
        sb.append(", cts=").append(cts);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // All three fields are longs, so reordering only these pops would not shift widths. It
        // would swap values instead, for example msgId landing in fromUid.
        super.unmarshall(body);
        fromUid = popInt64();
        msgId = popInt64();
        cts = popInt64();
    }
}
