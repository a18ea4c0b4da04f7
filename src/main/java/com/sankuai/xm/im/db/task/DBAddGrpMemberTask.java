/*
 * Builds a participant row for each uid, all stamped with one join time, and adds them to the
 * group's member table in a single call. Only the constructor taking an IMMgr reports back, so a
 * task built from a notice's uid list runs without telling the listener.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.GMemberInfo;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.db.DBService;

import java.util.ArrayList;

/**
 * Adds members to a group's member table: from the app (uids separated by commas; the listener
 * then hears of the added uids) or from a group notice.
 */
public class DBAddGrpMemberTask implements Runnable {
    private final IMMgr mIMMgr;
    private final long mGid;
    private final ArrayList<Long> mUids;

    public DBAddGrpMemberTask(IMMgr imMgr, long gid, String uids) {
        mIMMgr = imMgr;
        mGid = gid;
        mUids = new ArrayList<Long>();
        if (uids != null) {
            // Each comma-separated piece is trimmed and parsed, and an empty or non-numeric piece
            // is skipped, so "12, 34,,x" yields [12, 34] and a null string yields an empty list.
            for (String uid : uids.split(",")) {
                try {
                    mUids.add(Long.parseLong(uid.trim()));
                } catch (NumberFormatException e) {
                    // not a uid
                }
            }
        }
    }

    public DBAddGrpMemberTask(long gid, ArrayList<Long> uids) {
        mIMMgr = null;
        mGid = gid;
        mUids = uids;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table != null) {
            ArrayList<GMemberInfo> members = new ArrayList<GMemberInfo>();
            long now = System.currentTimeMillis();
            for (Long uid : mUids) {
                GMemberInfo m = new GMemberInfo();
                m.gid = mGid;
                m.uid = uid;
                m.jts = now;
                m.role = "participant";
                members.add(m);
            }
            table.addMembers(mGid, members);
        }
        if (mIMMgr != null) {
            // The result code is 9 when the group table is unavailable and 0 otherwise; the uids
            // reported are the parsed ones, even when nothing was written.
            mIMMgr.notifyAddGrpMemberRes(table == null ? 9 : 0, mGid, mUids);
        }
    }
}
