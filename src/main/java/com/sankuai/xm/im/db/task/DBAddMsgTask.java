package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.handler.IMsgHandler;
import com.sankuai.xm.im.task.CBOnSendMessageStatusTask;
import com.sankuai.xm.protobase.ProtoWorker;

/**
 * Writes a one-to-one message by its flag. With a handler the message was received: it is acked
 * once stored. With an IMMgr and notifyStatus the message is mine: its status goes to the listener.
 * DBAddGrpMsgTask does the same for a group message.
 */
public class DBAddMsgTask implements Runnable {
    private final IMsgHandler mHandler;
    private final IMMgr mIMMgr;
    private final MsgInfo mInfo;
    private final boolean mNotifyStatus;

    public DBAddMsgTask(MsgInfo info) {
        this(null, null, info, false);
    }

    public DBAddMsgTask(IMsgHandler handler, MsgInfo info) {
        this(handler, null, info, false);
    }

    public DBAddMsgTask(IMMgr imMgr, MsgInfo info, boolean notifyStatus) {
        this(null, imMgr, info, notifyStatus);
    }

    DBAddMsgTask(IMsgHandler handler, IMMgr imMgr, MsgInfo info, boolean notifyStatus) {
        mHandler = handler;
        mIMMgr = imMgr;
        mInfo = info;
        mNotifyStatus = notifyStatus;
    }

    protected DBService.MsgStore table() {
        return DBService.getInstance().getMsgTable();
    }

    /** The ack's message kind: 1 one-to-one, 2 group. */
    protected int kind() {
        return 1;
    }

    @Override
    public void run() {
        DBService.MsgStore table = table();
        if (table == null) {
            return;
        }
        table.add(mInfo);
        if (mHandler != null) {
            mHandler.onAckMessage(kind(), mInfo.msgId);
        }
        if (mIMMgr != null && mNotifyStatus) {
            ProtoWorker.getInstance().post(new CBOnSendMessageStatusTask(mIMMgr, mInfo.msgUuid, mInfo.msgId,
                    mInfo.msgStatus, mInfo.fileStatus));
        }
    }
}
