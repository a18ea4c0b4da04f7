/*
 * Clears my whole group list and then writes each fetched item in list order, so groups absent
 * from the fetched list are dropped; without a group table nothing changes.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.GListItem;
import com.sankuai.xm.im.db.DBService;

import java.util.ArrayList;

/**
 * Replaces my group list with a fetched one.
 */
public class DBReplaceGrpListTask implements Runnable {
    private final ArrayList<GListItem> mItems;

    public DBReplaceGrpListTask(ArrayList<GListItem> items) {
        mItems = items;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table != null) {
            table.clearGList();
            for (GListItem item : mItems) {
                table.putGList(item);
            }
        }
    }
}
