/*
 * Clears every entry of my group list in one call, and does nothing when the group table is
 * unavailable.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.db.DBService;

/**
 * Empties my group list.
 */
public class DBDeleteGrpListTask implements Runnable {

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table != null) {
            table.clearGList();
        }
    }
}
