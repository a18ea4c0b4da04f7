package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * Members were removed from a group (type 30, a group notice in the group): the group and its
 * members are fetched again.
 */
public class GroupRemoveOtherMsgHandler extends BaseMsgHandler {

    public GroupRemoveOtherMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        mIMMgr.getGInfoHelper().queryGInfo(info.slId, true);
        return true;
    }
}
