package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

/**
 * Deletes the stored group messages of a chat older than the oldest message of a full
 * history page, so no gap is left between the stored and the pulled messages.
 */
public class DBClearGrpMsgsByTimeTask implements Runnable {
    private final MsgInfo mOldest;

    public DBClearGrpMsgsByTimeTask(MsgInfo oldest) {
        mOldest = oldest;
    }

    @Override
    public void run() {
        DBService.GrpMsgTable table = DBService.getInstance().getGrpMsgTable();
        if (table != null) {
            table.clearBefore(mOldest.slId, mOldest.sstamp);
        }
    }
}
