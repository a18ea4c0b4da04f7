package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.HuluConfig;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * A friend withdrew money (type 51): counts as an unread money notice.
 */
public class NotifyFriendsWithdrawMsgHandler extends BaseMsgHandler {

    public NotifyFriendsWithdrawMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        HuluConfig.setUnreadMyMoneyMsgCount(HuluConfig.getUnreadMyMoneyMsgCount() + 1);
        return true;
    }
}
