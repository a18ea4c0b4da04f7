package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * Members joined a group (type 28, a group notice in the group): the group and its members are
 * fetched again.
 */
public class GroupJoinMsgHandler extends BaseMsgHandler {

    public GroupJoinMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        mIMMgr.getGInfoHelper().queryGInfo(info.slId, true);
        return true;
    }
}
