package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.GListItem;
import com.sankuai.xm.im.db.DBService;

/**
 * Adds a group to my group list (joined now), or writes the fields an item carries (e.g. a new
 * name) into the group's entry.
 */
public class DBAddGrpListTask implements Runnable {
    private final long mGid;
    private final GListItem mItem;

    public DBAddGrpListTask(long gid) {
        this(gid, null);
    }

    public DBAddGrpListTask(long gid, GListItem item) {
        mGid = gid;
        mItem = item;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table == null) {
            return;
        }
        GListItem item = mItem;
        if (item == null) {
            item = new GListItem();
            item.jts = System.currentTimeMillis();
        }
        item.gid = mGid;
        table.putGList(item);
    }
}
