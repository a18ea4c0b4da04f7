package com.sankuai.xm.im.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.IMSendPacketInfo;

/**
 * Sends a group message: the envelope info and the marshalled body.
 */
public class SendGrpIMMsgTask implements Runnable {
    private final IMMgr mMgr;
    private final IMSendPacketInfo mInfo;
    private final byte[] mBody;

    public SendGrpIMMsgTask(IMMgr mgr, IMSendPacketInfo info, byte[] body) {
        mMgr = mgr;
        mInfo = info;
        mBody = body;
    }

    @Override
    public void run() {
        mMgr.sendPIMSendGroupMsg(mInfo, mBody);
    }
}
