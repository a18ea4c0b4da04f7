package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

import java.util.ArrayList;

/**
 * Stores pulled one-to-one messages (the ones not stored yet) in one transaction; with needAck and
 * an IMMgr the whole batch is acked once stored. DBBatchAddGrpMsgTask does the same for group messages.
 */
public class DBBatchAddMsgTask implements Runnable {
    private final ArrayList<MsgInfo> mList;
    protected final IMMgr mIMMgr;
    private final boolean mNeedAck;

    public DBBatchAddMsgTask(ArrayList<MsgInfo> list, IMMgr imMgr, boolean needAck) {
        mList = list;
        mIMMgr = imMgr;
        mNeedAck = needAck;
    }

    protected DBService.MsgStore table() {
        return DBService.getInstance().getMsgTable();
    }

    protected void ack(ArrayList<Long> ids) {
        mIMMgr.ackIMMsgs(ids);
    }

    @Override
    public void run() {
        DBService.MsgStore table = table();
        if (table == null || mList == null || mList.isEmpty()) {
            return;
        }
        table.addAll(mList);
        if (mNeedAck && mIMMgr != null) {
            ArrayList<Long> ids = new ArrayList<Long>();
            for (MsgInfo info : mList) {
                if (info.msgId > 0) {
                    ids.add(info.msgId);
                }
            }
            if (!ids.isEmpty()) {
                ack(ids);
            }
        }
    }
}
