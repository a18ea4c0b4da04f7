package com.sankuai.xm.im.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.protobase.ProtoLPWorker;

/**
 * Runs every second until stopped and has the send helper retry or fail the sends that got no
 * answer from the server in time.
 */
public class CheckTimeOutTask implements Runnable {
    private static final long INTERVAL = 1000L;
    private final IMMgr mMgr;
    private volatile boolean mStopped = false;

    public CheckTimeOutTask(IMMgr mgr) {
        mMgr = mgr;
    }

    public void stop() {
        mStopped = true;
    }

    @Override
    public void run() {
        if (mStopped) {
            return;
        }
        mMgr.getSendHelper().checkTimeOut(System.currentTimeMillis());
        ProtoLPWorker.getInstance().post(this, INTERVAL);
    }
}
