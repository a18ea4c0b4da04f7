/*
 * Holds the reply to a batch insert: the sender, the message ids, cts and seq, converted to and
 * from the packet body. There is no constructor, so URI 13238294 is set only in marshall.
 * unmarshall reads fromUid, msgIds, cts, seq in the order marshall wrote them.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PPubMsgInsertBatchRes extends ProtoPacket {

    private long fromUid;
    /**
     * Stored and returned by reference, so the array passed to setMsgIds is the one marshall
     * pushes and getMsgIds returns.
     */
    private long[] msgIds;
    private long cts;
    private int seq;

    public long getCts() {
        return cts;
    }

    public long getFromUid() {
        return fromUid;
    }

    public long[] getMsgIds() {
        return msgIds;
    }

    public int getSeq() {
        return seq;
    }

    @Override
    public byte[] marshall() {
        setUri(13238294);
        pushInt64(fromUid);
        pushInt64Array(msgIds);
        pushInt64(cts);
        pushInt(seq);
        return super.marshall();
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public void setMsgIds(long[] msgIds) {
        this.msgIds = msgIds;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgInsertBatchRes{");
        sb.append("fromUid=").append(fromUid);
        sb.append(", msgIds=").append(Arrays.toString(msgIds));
        sb.append(", cts=").append(cts);
        sb.append(", seq=").append(seq);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The base class consumes the body first; then the four fields are popped in marshall's
        // order.
        super.unmarshall(body);
        fromUid = popInt64();
        msgIds = popInt64Array();
        cts = popInt64();
        seq = popInt();
    }
}
