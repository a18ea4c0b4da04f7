package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.db.DbManager2;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * The sender added me by scanning my code (type 22, a PIMCustomSystemNormal body): we are friends
 * (4).
 */
public class FriendByScanMsgHandler extends BaseMsgHandler {

    public FriendByScanMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        DbManager2.getInstance().updateFriendRelation2(String.valueOf(info.sender), 4);
        return true;
    }
}
