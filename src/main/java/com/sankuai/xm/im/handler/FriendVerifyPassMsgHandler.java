package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.db.DbManager2;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * The sender accepted my friend request (type 24, a PIMCustomSystemVerifyPass body): we are
 * friends (4).
 */
public class FriendVerifyPassMsgHandler extends BaseMsgHandler {

    public FriendVerifyPassMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        DbManager2.getInstance().updateFriendRelation2(String.valueOf(info.sender), 4);
        return true;
    }
}
