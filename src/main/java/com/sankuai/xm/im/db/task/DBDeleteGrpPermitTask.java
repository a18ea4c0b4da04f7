/*
 * Deletes all permits stored for one group id in a single call; with no group table available the
 * task does nothing.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.db.DBService;

/**
 * Removes the stored permits of a group.
 */
public class DBDeleteGrpPermitTask implements Runnable {
    private final long mGid;

    public DBDeleteGrpPermitTask(long gid) {
        mGid = gid;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table != null) {
            table.deletePermits(mGid);
        }
    }
}
