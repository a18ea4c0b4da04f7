package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.HuluConfig;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * My withdrawal went through (type 52): counts as an unread money notice.
 */
public class NotifyMeWithdrawMsgHandler extends BaseMsgHandler {

    public NotifyMeWithdrawMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        HuluConfig.setUnreadMyMoneyMsgCount(HuluConfig.getUnreadMyMoneyMsgCount() + 1);
        return true;
    }
}
