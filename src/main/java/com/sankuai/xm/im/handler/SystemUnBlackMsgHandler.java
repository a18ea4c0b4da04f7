package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.db.DbManager2;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * A friend was unblocked (type 43, a PIMCustomSystemUnBlockFriend body with the uid): friends again
 * (4).
 */
public class SystemUnBlackMsgHandler extends BaseMsgHandler {

    public SystemUnBlackMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        DbManager2.getInstance().updateFriendRelation2(String.valueOf(info.reserve64_1), 4);
        return true;
    }
}
