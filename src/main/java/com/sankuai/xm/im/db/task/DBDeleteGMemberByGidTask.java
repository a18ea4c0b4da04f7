package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.db.DBService;

/**
 * Removes every member of a group from the member table.
 */
public class DBDeleteGMemberByGidTask implements Runnable {
    private final long mGid;

    public DBDeleteGMemberByGidTask(long gid) {
        mGid = gid;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table != null) {
            table.deleteMembers(mGid);
        }
    }
}
