package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.handler.IMsgHandler;
import com.sankuai.xm.im.task.CBOnSendMessageStatusTask;
import com.sankuai.xm.protobase.ProtoWorker;

/**
 * Writes a group message by its flag. With a handler the message was received: it is acked
 * once stored. With an IMMgr and notifyStatus the message is mine: its status goes to the listener.
 */
public class DBAddGrpMsgTask implements Runnable {
    private final IMsgHandler mHandler;
    private final IMMgr mIMMgr;
    private final MsgInfo mInfo;
    private final boolean mNotifyStatus;

    public DBAddGrpMsgTask(MsgInfo info) {
        this(null, null, info, false);
    }

    public DBAddGrpMsgTask(IMsgHandler handler, MsgInfo info) {
        this(handler, null, info, false);
    }

    public DBAddGrpMsgTask(IMMgr imMgr, MsgInfo info, boolean notifyStatus) {
        this(null, imMgr, info, notifyStatus);
    }

    private DBAddGrpMsgTask(IMsgHandler handler, IMMgr imMgr, MsgInfo info, boolean notifyStatus) {
        mHandler = handler;
        mIMMgr = imMgr;
        mInfo = info;
        mNotifyStatus = notifyStatus;
    }

    @Override
    public void run() {
        DBService.GrpMsgTable table = DBService.getInstance().getGrpMsgTable();
        if (table == null) {
            return;
        }
        table.add(mInfo);
        if (mHandler != null) {
            mHandler.onAckMessage(2, mInfo.msgId);
        }
        if (mIMMgr != null && mNotifyStatus) {
            ProtoWorker.getInstance().post(new CBOnSendMessageStatusTask(mIMMgr, mInfo.msgUuid, mInfo.msgId,
                    mInfo.msgStatus, mInfo.fileStatus));
        }
    }
}
