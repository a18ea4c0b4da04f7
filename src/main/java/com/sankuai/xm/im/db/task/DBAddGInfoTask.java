package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.sankuai.xm.im.GInfoItem;
import com.sankuai.xm.im.GMemberInfo;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.util.IMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Stores group information. From a map: the fields each item carries go into its group's row.
 * From a group of the app's backend: the group (and its members when it lists them) goes into the
 * app's database and the group tables, and the listener gets the group's information.
 */
public class DBAddGInfoTask implements Runnable {
    private final HashMap<Long, GInfoItem> mItems;
    private final IMMgr mIMMgr;
    private final MyGroup mGroup;

    public DBAddGInfoTask(HashMap<Long, GInfoItem> items) {
        mItems = items;
        mIMMgr = null;
        mGroup = null;
    }

    public DBAddGInfoTask(IMMgr imMgr, MyGroup group) {
        mItems = null;
        mIMMgr = imMgr;
        mGroup = group;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (mItems != null) {
            if (table != null) {
                for (Map.Entry<Long, GInfoItem> e : mItems.entrySet()) {
                    e.getValue().gid = e.getKey();
                    table.putGInfo(e.getValue());
                }
            }
            return;
        }
        long gid;
        try {
            gid = Long.parseLong(mGroup.gid);
        } catch (NumberFormatException e) {
            IMLog.error("DBAddGInfoTask, bad gid=" + mGroup.gid);
            return;
        }
        DbManager2 dm = DbManager2.getInstance();
        MyGroup old = dm.getGroupByID(mGroup.gid);
        if (old != null && old.issave) {
            mGroup.setIssave(true);
        }
        dm.saveOrUpdateGroup(mGroup);
        GInfoItem item = new GInfoItem();
        item.gid = gid;
        item.name = mGroup.name;
        item.avatarUrl = mGroup.gheadurl;
        item.queryTs = System.currentTimeMillis();
        if (table != null) {
            table.putGInfo(item);
        }
        if (mGroup.items != null) {
            saveMembers(dm, table, gid, mGroup.items);
        }
        HashMap<Long, GInfoItem> res = new HashMap<Long, GInfoItem>();
        res.put(gid, item);
        mIMMgr.notifyQueryGInfoRes(0, res);
    }

    /** The listed members replace the group's members; the ones no longer listed are dropped. */
    private void saveMembers(DbManager2 dm, DBService.GroupTable table, long gid, List<MyGroupOne> items) {
        HashSet<String> uids = new HashSet<String>();
        ArrayList<GMemberInfo> members = new ArrayList<GMemberInfo>();
        for (MyGroupOne one : items) {
            one.setGid(mGroup.gid);
            uids.add(one.getUid());
            GMemberInfo m = new GMemberInfo();
            m.gid = gid;
            try {
                m.uid = Long.parseLong(one.getUid());
            } catch (NumberFormatException e) {
                continue;
            }
            m.role = "1".equals(one.getIsmanager()) ? "moderator" : "participant";
            members.add(m);
        }
        List<MyGroupOne> stored = dm.getGroupMemberByGID(mGroup.gid);
        if (stored != null) {
            for (MyGroupOne one : stored) {
                if (!uids.contains(one.getUid())) {
                    dm.delMember(mGroup.gid, one.getUid());
                }
            }
        }
        dm.saveGroupMemberList(items);
        if (table != null) {
            table.deleteMembers(gid);
            table.addMembers(gid, members);
        }
    }
}
