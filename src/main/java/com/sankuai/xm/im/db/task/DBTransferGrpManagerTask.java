/*
 * Sets two member roles in the group table, demoting me to participant before promoting the new
 * uid to moderator. Because of that order, a new uid equal to mine leaves me moderator.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.db.DBService;

/**
 * Hands the group's moderator role from me to another member.
 */
public class DBTransferGrpManagerTask implements Runnable {
    private final long mGid;
    private final long mNewUid;
    private final long mMyUid;

    public DBTransferGrpManagerTask(long gid, long newUid, long myUid) {
        mGid = gid;
        mNewUid = newUid;
        mMyUid = myUid;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table != null) {
            table.setRole(mGid, mMyUid, "participant");
            table.setRole(mGid, mNewUid, "moderator");
        }
    }
}
