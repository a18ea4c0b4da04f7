package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

import java.util.ArrayList;

/**
 * Stores pulled group messages (the ones not stored yet) in one transaction; with needAck and
 * an IMMgr the whole batch is acked once stored.
 */
public class DBBatchAddGrpMsgTask implements Runnable {
    private final ArrayList<MsgInfo> mList;
    private final IMMgr mIMMgr;
    private final boolean mNeedAck;

    public DBBatchAddGrpMsgTask(ArrayList<MsgInfo> list, IMMgr imMgr, boolean needAck) {
        mList = list;
        mIMMgr = imMgr;
        mNeedAck = needAck;
    }

    @Override
    public void run() {
        DBService.GrpMsgTable table = DBService.getInstance().getGrpMsgTable();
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
                mIMMgr.ackGrpMsgs(ids);
            }
        }
    }
}
