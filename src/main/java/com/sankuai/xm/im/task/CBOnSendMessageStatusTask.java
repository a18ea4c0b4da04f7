package com.sankuai.xm.im.task;

import com.sankuai.xm.im.IMMgr;

/**
 * Tells the app's listener the new status of a message being sent (msgId 0 until the server has
 * given one).
 */
public class CBOnSendMessageStatusTask implements Runnable {
    private final IMMgr mMgr;
    private final String mMsgUuid;
    private final long mMsgId;
    private final int mMsgStatus;
    private final int mFileStatus;

    public CBOnSendMessageStatusTask(IMMgr mgr, String msgUuid, long msgId, int msgStatus, int fileStatus) {
        mMgr = mgr;
        mMsgUuid = msgUuid;
        mMsgId = msgId;
        mMsgStatus = msgStatus;
        mFileStatus = fileStatus;
    }

    @Override
    public void run() {
        if (mMgr.getSDK().getListener() != null) {
            mMgr.getSDK().getListener().onSendMessageStatus(mMsgUuid, mMsgId, mMsgStatus, mFileStatus);
        }
    }
}
