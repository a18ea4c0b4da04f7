/*
 * Removes one entry from my group list and reports the outcome.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.db.DBService;

/**
 * Takes a group off my group list and tells the listener.
 */
public class DBRemoveGrpListTask implements Runnable {
    private final IMMgr mIMMgr;
    private final long mGid;

    public DBRemoveGrpListTask(IMMgr imMgr, long gid) {
        mIMMgr = imMgr;
        mGid = gid;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table != null) {
            table.removeGList(mGid);
        }
        // The listener is told in every case: result 9 when the group table is unavailable and
        // nothing was removed, 0 otherwise.
        mIMMgr.notifyRemoveGrpListRes(table == null ? 9 : 0, mGid);
    }
}
