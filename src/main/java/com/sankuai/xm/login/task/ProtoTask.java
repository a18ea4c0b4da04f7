/*
 * Finds the uri of one received packet and passes the whole packet and its stamp to
 * LoginMgr.onProto. A header that cannot be read goes to the login link's onParseError instead.
 */
package com.sankuai.xm.login.task;

import com.sankuai.xm.login.LoginMgr;

import java.nio.ByteBuffer;

/**
 * Hands one received packet (header included) to LoginMgr.onProto by its uri.
 */
public class ProtoTask extends BaseTask {
    private final LoginMgr mMgr;
    private final long mStamp;
    private final byte[] mData;

    public ProtoTask(LoginMgr mgr, long stamp, int linkId, byte[] data) {
        super("ProtoTask");
        mMgr = mgr;
        mStamp = stamp;
        mData = data;
    }

    @Override
    public void run() {
        int uri;
        try {
            ByteBuffer buf = ByteBuffer.wrap(mData);
            // Skips the leading length int. ByteBuffer is big-endian, so bytes 4-7 give the uri.
            // Fewer than 8 bytes, or a null array, throws.
            buf.getInt();
            uri = buf.getInt();
        } catch (RuntimeException e) {
            mMgr.getLoginLink().onParseError(mData);
            return;
        }
        mMgr.onProto(mStamp, uri, mData);
    }
}
