/*
 * Parses the group's string id first and stops with result 1 if that fails, before anything is
 * written. Otherwise it writes the app's database, then the IM group table (info, list entry and
 * members, all sharing one timestamp), and reports success.
 */
package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.sankuai.xm.im.GInfoItem;
import com.sankuai.xm.im.GListItem;
import com.sankuai.xm.im.GMemberInfo;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.db.DBService;

import java.util.ArrayList;

/**
 * Stores a group created on the app's backend: the group (and its listed members) in the app's
 * database, its information, my group list and its members (uids separated by commas; I am the
 * moderator); then the listener hears of the new group (rc 1 and gid 0 for a group without a
 * numeric id).
 */
public class DBCreateGroupTask implements Runnable {
    private final IMMgr mIMMgr;
    private final MyGroup mGroup;
    private final String mMembers;

    public DBCreateGroupTask(IMMgr imMgr, MyGroup group, String members) {
        mIMMgr = imMgr;
        mGroup = group;
        mMembers = members;
    }

    @Override
    public void run() {
        long gid;
        try {
            gid = Long.parseLong(mGroup.gid);
        } catch (RuntimeException e) {
            mIMMgr.notifyCreateGroupRes(1, 0);
            return;
        }
        DbManager2.getInstance().saveOrUpdateGroup(mGroup);
        // Each listed member is stamped with the group's string id before the list is saved, so
        // the saved rows point at this group.
        if (mGroup.items != null) {
            for (MyGroupOne one : mGroup.items) {
                one.setGid(mGroup.gid);
            }
            DbManager2.getInstance().saveGroupMemberList(mGroup.items);
        }
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table != null) {
            long now = System.currentTimeMillis();
            GInfoItem info = new GInfoItem();
            info.gid = gid;
            info.name = mGroup.name;
            info.avatarUrl = mGroup.gheadurl;
            info.cts = now;
            table.putGInfo(info);
            GListItem item = new GListItem();
            item.gid = gid;
            item.name = mGroup.name;
            item.jts = now;
            table.putGList(item);
            ArrayList<GMemberInfo> members = new ArrayList<GMemberInfo>();
            long me = mIMMgr.getMyUid();
            members.add(member(gid, me, now, "moderator"));
            if (mMembers != null) {
                for (String uid : mMembers.split(",")) {
                    try {
                        long id = Long.parseLong(uid.trim());
                        if (id != me) {
                            members.add(member(gid, id, now, "participant"));
                        }
                    } catch (NumberFormatException e) {
                        // not a uid
                    }
                }
            }
            table.addMembers(gid, members);
        }
        // Success is reported even when the group table is unavailable, since the app's database
        // was already written.
        mIMMgr.notifyCreateGroupRes(0, gid);
    }

    private static GMemberInfo member(long gid, long uid, long jts, String role) {
        GMemberInfo m = new GMemberInfo();
        m.gid = gid;
        m.uid = uid;
        m.jts = jts;
        m.role = role;
        return m;
    }
}
