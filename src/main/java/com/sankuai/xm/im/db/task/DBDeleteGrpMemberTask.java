package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.db.DbManager2;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.db.DBService;

import java.util.ArrayList;

/**
 * Removes members from a group, in the member table and in the app's database, then tells the
 * listener which uids were removed.
 */
public class DBDeleteGrpMemberTask implements Runnable {
    private final IMMgr mIMMgr;
    private final long mGid;
    private final ArrayList<Long> mUids;

    public DBDeleteGrpMemberTask(IMMgr imMgr, long gid, ArrayList<Long> uids) {
        mIMMgr = imMgr;
        mGid = gid;
        mUids = uids;
    }

    @Override
    public void run() {
        DBService.GroupTable table = DBService.getInstance().getGroupTable();
        if (table != null) {
            table.deleteMembers(mGid, mUids);
        }
        for (Long uid : mUids) {
            DbManager2.getInstance().delMember(String.valueOf(mGid), String.valueOf(uid));
        }
        mIMMgr.notifyDelGrpMemberRes(0, mGid, mUids);
    }
}
