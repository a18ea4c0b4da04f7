package com.sankuai.xm.im.handler;

import android.text.TextUtils;

import com.raltalix.qsapp.db.DbManager2;
import com.sankuai.xm.im.GInfoItem;
import com.sankuai.xm.im.GListItem;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.task.DBAddGInfoTask;
import com.sankuai.xm.im.db.task.DBAddGrpListTask;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.HashMap;

/**
 * A group was renamed (type 29, a group notice in the group with the new name): the name is
 * stored in the app's database, the group information and my group list, and the listener gets
 * the group's information.
 */
public class GroupUpdateNameMsgHandler extends BaseMsgHandler {

    public GroupUpdateNameMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        if (TextUtils.isEmpty(info.groupName)) {
            return true;
        }
        DbManager2.getInstance().updateGroupName(info.groupName, String.valueOf(info.slId));
        GInfoItem item = new GInfoItem();
        item.gid = info.slId;
        item.name = info.groupName;
        item.uts = info.sstamp;
        HashMap<Long, GInfoItem> map = new HashMap<Long, GInfoItem>();
        map.put(info.slId, item);
        ProtoWorker.getInstance().post(new DBAddGInfoTask(map));
        GListItem listItem = new GListItem();
        listItem.name = info.groupName;
        ProtoWorker.getInstance().post(new DBAddGrpListTask(info.slId, listItem));
        mIMMgr.notifyQueryGInfoRes(0, map);
        return true;
    }
}
