package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.HuluConfig;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * Someone I keep only one way asks to be friends again (type 23, a PIMCustomSystemOnewayVerify
 * body): one more friend request waits to be handled.
 */
public class FriendOnewayVerifyMsgHandler extends BaseMsgHandler {

    public FriendOnewayVerifyMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        HuluConfig.setUnHandledFriendCount(1, false);
        return true;
    }
}
