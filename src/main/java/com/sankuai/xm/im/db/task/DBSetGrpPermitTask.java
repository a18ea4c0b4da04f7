package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.db.DBService;

import java.util.HashMap;

/**
 * Stores permits of a group (permit name to allowed); each replaces the stored value.
 */
public class DBSetGrpPermitTask implements Runnable {
    private final long mGid;
    private final HashMap<String, Boolean> mPermits;

    public DBSetGrpPermitTask(long gid, HashMap<String, Boolean> permits) {
        mGid = gid;
        mPermits = permits;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table != null && mPermits != null) {
            table.setPermits(mGid, mPermits);
        }
    }
}
