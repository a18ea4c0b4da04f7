package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.db.DbManager2;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * A friend was blocked (type 42, a PIMCustomSystemBlockFriend body with the uid): status 6.
 */
public class SystemBlackMsgHandler extends BaseMsgHandler {

    public SystemBlackMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        DbManager2.getInstance().updateFriendRelation2(String.valueOf(info.reserve64_1), 6);
        return true;
    }
}
