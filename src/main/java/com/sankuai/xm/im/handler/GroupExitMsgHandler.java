package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * A member left a group (type 26, a group notice in the group): the group and its members are
 * fetched again.
 */
public class GroupExitMsgHandler extends BaseMsgHandler {

    public GroupExitMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        mIMMgr.getGInfoHelper().queryGInfo(info.slId, true);
        return true;
    }
}
