package com.sankuai.xm.login.task;

import com.sankuai.xm.login.LoginMgr;
import com.sankuai.xm.login.LoginStatusMgr;
import com.sankuai.xm.protobase.ProtoLog;

/**
 * After the key exchange: marks the link as logging in and sends the login.
 */
public class LoginTask extends BaseTask {
    private final LoginMgr mMgr;
    private final long mUid;

    public LoginTask(LoginMgr mgr, long uid) {
        super("LoginTask");
        mMgr = mgr;
        mUid = uid;
    }

    @Override
    public void run() {
        ProtoLog.log("LoginTask.run, uid=" + mUid);
        LoginStatusMgr.logicUpdateStatus(3);
        if (!mMgr.getLoginLink().startLogin()) {
            LoginStatusMgr.logicUpdateStatus(0);
        }
    }
}
