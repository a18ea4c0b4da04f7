/*
 * Reuses the batch write of DBBatchAddMsgTask with the group message table, and acks the stored
 * ids through the group ack call.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

import java.util.ArrayList;

/**
 * Stores pulled group messages, as DBBatchAddMsgTask stores one-to-one messages.
 */
public class DBBatchAddGrpMsgTask extends DBBatchAddMsgTask {

    public DBBatchAddGrpMsgTask(ArrayList<MsgInfo> list, IMMgr imMgr, boolean needAck) {
        super(list, imMgr, needAck);
    }

    @Override
    protected DBService.MsgStore table() {
        return DBService.getInstance().getGrpMsgTable();
    }

    @Override
    protected void ack(ArrayList<Long> ids) {
        // The base class calls this only with a non-null IMMgr and a non-empty list of positive
        // ids.
        mIMMgr.ackGrpMsgs(ids);
    }
}
