/*
 * Walks each role and its uid list, setting that role for each uid in the group one call at a
 * time.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.db.DBService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets the roles of group members (role name to the uids holding it).
 */
public class DBUpdateGMemberRoleTask implements Runnable {
    private final long mGid;
    private final HashMap<String, ArrayList<Long>> mRoles;

    public DBUpdateGMemberRoleTask(long gid, HashMap<String, ArrayList<Long>> roles) {
        mGid = gid;
        mRoles = roles;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table == null) {
            return;
        }
        // A uid listed under two roles ends with whichever entry the HashMap iterates last, and
        // that order is not defined.
        for (Map.Entry<String, ArrayList<Long>> e : mRoles.entrySet()) {
            for (Long uid : e.getValue()) {
                table.setRole(mGid, uid, e.getKey());
            }
        }
    }
}
