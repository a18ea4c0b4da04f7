/*
 * Wraps a payload of any uri as one packet. The constructor fixes every value, and marshall pushes
 * seq, then rescode, then the data array it was given.
 */
package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * A packet of any uri: seq, rescode and a byte payload.
 */
public class PSendReq extends ProtoPacket {
    private final int mSeq;
    private final int mReqUri;
    private final int mRescode;
    private final byte[] mData;

    public PSendReq(int seq, int uri, int rescode, byte[] data) {
        mSeq = seq;
        mReqUri = uri;
        mRescode = rescode;
        mData = data;
    }

    @Override
    public byte[] marshall() {
        setUri(mReqUri);
        pushInt(mSeq);
        pushInt(mRescode);
        pushBytes(mData);
        return super.marshall();
    }
}
