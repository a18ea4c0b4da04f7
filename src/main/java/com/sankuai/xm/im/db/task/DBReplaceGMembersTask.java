/*
 * Deletes all stored members of the group before adding the fetched ones, so members missing from
 * the new list do not survive; without a group table nothing changes.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.GMemberInfo;
import com.sankuai.xm.im.db.DBService;

import java.util.ArrayList;

/**
 * Replaces a group's members with a fetched member list.
 */
public class DBReplaceGMembersTask implements Runnable {
    private final long mGid;
    private final ArrayList<GMemberInfo> mMembers;

    public DBReplaceGMembersTask(long gid, ArrayList<GMemberInfo> members) {
        mGid = gid;
        mMembers = members;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table != null) {
            table.deleteMembers(mGid);
            table.addMembers(mGid, mMembers);
        }
    }
}
