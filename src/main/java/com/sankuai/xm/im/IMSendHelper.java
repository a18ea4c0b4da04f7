package com.sankuai.xm.im;

import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.task.CBOnSendMessageStatusTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.login.LoginStatusMgr;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the messages sent and not yet answered by the server. A send without an answer after
 * TIMEOUT is sent again while the link is up, at most MAX_RETRIES times; then it is marked failed
 * (status 4). After a new login every pending send goes out again.
 */
public class IMSendHelper {
    private static final long TIMEOUT = 10 * 1000L;
    private static final int MAX_RETRIES = 2;

    private static class SendInfo {
        int category;
        String msgUuid;
        int type;
        long ts;
        byte[] data;
        int retries;
    }

    private final IMMgr mMgr;
    private final ConcurrentHashMap<String, SendInfo> mSending = new ConcurrentHashMap<>();

    public IMSendHelper(IMMgr mgr) {
        mMgr = mgr;
    }

    /** Records a send: category 1 one-to-one, 2 group; data is the marshalled packet sent. */
    public void addImSendInfo(int category, String msgUuid, int type, long ts, byte[] data) {
        SendInfo info = new SendInfo();
        info.category = category;
        info.msgUuid = msgUuid;
        info.type = type;
        info.ts = ts;
        info.data = data;
        mSending.put(msgUuid, info);
    }

    public void removeImSendInfo(String msgUuid) {
        if (msgUuid != null) {
            mSending.remove(msgUuid);
        }
    }

    /** After a new login: every pending send goes out again. */
    public void checkReLogin() {
        for (SendInfo info : mSending.values()) {
            IMLog.log("IMSendHelper.checkReLogin, resend uuid=" + info.msgUuid);
            info.ts = System.currentTimeMillis();
            mMgr.resendIm(info.data);
        }
    }

    public void checkTimeOut(long now) {
        for (SendInfo info : mSending.values()) {
            if (now - info.ts < TIMEOUT) {
                continue;
            }
            if (info.retries < MAX_RETRIES && LoginStatusMgr.isConnected()) {
                info.retries++;
                info.ts = now;
                IMLog.log("IMSendHelper.checkTimeOut, resend uuid=" + info.msgUuid + ", retries=" + info.retries);
                mMgr.resendIm(info.data);
            } else {
                mSending.remove(info.msgUuid);
                onSendFailed(info);
            }
        }
    }

    private void onSendFailed(SendInfo info) {
        IMLog.error("IMSendHelper.onSendFailed, uuid=" + info.msgUuid);
        MsgInfo msg = info.category == 2 ? DBService.getInstance().getGrpMsgTable().getGrpMsg(info.msgUuid)
                : DBService.getInstance().getMsgTable().getMsg(info.msgUuid);
        if (msg == null) {
            return;
        }
        msg.msgStatus = 4;
        msg.flag = 3;
        ProtoWorker.getInstance().post(info.category == 2 ? new DBAddGrpMsgTask(msg) : new DBAddMsgTask(msg));
        mMgr.updateChatListStatus(msg);
        ProtoWorker.getInstance().post(new CBOnSendMessageStatusTask(mMgr, msg.msgUuid, 0L, 4, msg.fileStatus));
    }

    public void release() {
        mSending.clear();
    }
}
