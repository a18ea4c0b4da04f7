package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.db.DbManager2;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * The sender removed me from their friends (type 20): on my side that friend is now one way (7).
 */
public class FriendDeleteMeMsgHandler extends BaseMsgHandler {

    public FriendDeleteMeMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        DbManager2.getInstance().updateFriendRelation2(String.valueOf(info.sender), 7);
        return true;
    }
}
