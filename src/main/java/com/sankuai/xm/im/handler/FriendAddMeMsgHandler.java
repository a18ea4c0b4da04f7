package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.HuluConfig;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * Someone asks to add me as a friend (type 16, a PIMCustomSystemAddFriend body): one more friend
 * request waits to be handled.
 */
public class FriendAddMeMsgHandler extends BaseMsgHandler {

    public FriendAddMeMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        HuluConfig.setUnHandledFriendCount(1, false);
        return true;
    }
}
