package com.sankuai.xm.login.task;

import com.sankuai.xm.login.LoginMgr;
import com.sankuai.xm.login.LoginStatusMgr;

/**
 * Sends a packet when logged in; otherwise LoginResender keeps it for the next login.
 */
public class SendTask extends BaseTask {
    private final LoginMgr mMgr;
    private final byte[] mData;

    public SendTask(LoginMgr mgr, byte[] data) {
        super("SendTask");
        mMgr = mgr;
        mData = data;
    }

    @Override
    public void run() {
        if (!LoginStatusMgr.logicEqualsCurSts(4) || !mMgr.getLoginLink().send(mData)) {
            mMgr.getResender().add(mData);
        }
    }
}
