package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.task.DBDeleteGMemberByGidTask;
import com.sankuai.xm.im.db.task.DBRemoveGroupTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.protobase.ProtoWorker;

/**
 * I was removed from a group (type 31, a one-to-one notice; the group id is in extension2): the
 * group and its members are removed from this device.
 */
public class GroupRemoveMeMsgHandler extends BaseMsgHandler {

    public GroupRemoveMeMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        try {
            long gid = Long.parseLong(info.extension2.trim());
            ProtoWorker.getInstance().post(new DBRemoveGroupTask(gid));
            ProtoWorker.getInstance().post(new DBDeleteGMemberByGidTask(gid));
        } catch (RuntimeException e) {
            IMLog.error("GroupRemoveMeMsgHandler, no group id, uuid=" + info.msgUuid);
        }
        return true;
    }
}
