package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.GListItem;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.task.DBAddGrpListTask;
import com.sankuai.xm.protobase.ProtoWorker;

/**
 * A group I am in was created (type 27, a group notice in the group): it joins my group list and
 * the group and its members are fetched.
 */
public class GroupCreateMsgHandler extends BaseMsgHandler {

    public GroupCreateMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        GListItem item = new GListItem();
        item.name = info.groupName;
        item.jts = info.sstamp;
        ProtoWorker.getInstance().post(new DBAddGrpListTask(info.slId, item));
        mIMMgr.getGInfoHelper().queryGInfo(info.slId, true);
        return true;
    }
}
