package com.sankuai.xm.im.task;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;

import java.util.ArrayList;

/**
 * Hands received messages to the app's listener (an empty batch is not reported).
 */
public class CBOnRecvMessageTask implements Runnable {
    private final IMMgr mMgr;
    private final ArrayList<IMMessage> mMsgs;

    public CBOnRecvMessageTask(IMMgr mgr, ArrayList<IMMessage> msgs) {
        mMgr = mgr;
        mMsgs = msgs;
    }

    @Override
    public void run() {
        if (mMsgs != null && !mMsgs.isEmpty() && mMgr.getSDK().getListener() != null) {
            mMgr.getSDK().getListener().onRecvMessage(mMsgs);
        }
    }
}
