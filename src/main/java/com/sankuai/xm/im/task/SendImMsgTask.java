package com.sankuai.xm.im.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.IMSendPacketInfo;

/**
 * Sends a one-to-one message: the envelope info and the marshalled body.
 */
public class SendImMsgTask implements Runnable {
    private final IMMgr mMgr;
    private final IMSendPacketInfo mInfo;
    private final byte[] mBody;

    public SendImMsgTask(IMMgr mgr, IMSendPacketInfo info, byte[] body) {
        mMgr = mgr;
        mInfo = info;
        mBody = body;
    }

    @Override
    public void run() {
        mMgr.sendPIMSendMsg(mInfo, mBody);
    }
}
