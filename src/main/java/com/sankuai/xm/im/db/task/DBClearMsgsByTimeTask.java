package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

/**
 * Deletes the stored one-to-one messages of a chat older than the oldest message of a full
 * history page, so no gap is left between the stored and the pulled messages.
 */
public class DBClearMsgsByTimeTask implements Runnable {
    private final MsgInfo mOldest;

    public DBClearMsgsByTimeTask(MsgInfo oldest) {
        mOldest = oldest;
    }

    @Override
    public void run() {
        DBService.MsgTable table = DBService.getInstance().getMsgTable();
        if (table != null) {
            table.clearBefore(mOldest.slId, mOldest.sstamp);
        }
    }
}
