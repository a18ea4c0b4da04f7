package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.db.DbManager2;
import com.sankuai.xm.im.db.DBService;

/**
 * Removes a group I am no longer in: its information, its entry of my group list, and its place
 * among the groups saved to my contacts.
 */
public class DBRemoveGroupTask implements Runnable {
    private final long mGid;

    public DBRemoveGroupTask(long gid) {
        mGid = gid;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table != null) {
            table.removeGInfo(mGid);
            table.removeGList(mGid);
        }
        DbManager2.getInstance().saveGroup(String.valueOf(mGid), 0);
    }
}
