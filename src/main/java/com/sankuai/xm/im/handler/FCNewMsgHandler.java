package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.HuluConfig;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * Someone praised or commented my friend-circle post (type 34, a PIMCustomPOrCfcircle body): it
 * counts as an unread friend-circle notice.
 */
public class FCNewMsgHandler extends BaseMsgHandler {

    public FCNewMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        HuluConfig.setUnreadFcMsg(HuluConfig.getUnReadFcMsg() + 1);
        return true;
    }
}
