package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

/**
 * Updates a stored group message, as DBUpdateMsgTask updates a one-to-one message.
 */
public class DBUpdateGrpMsgTask extends DBUpdateMsgTask {

    public DBUpdateGrpMsgTask(IMMgr imMgr, MsgInfo info, boolean updateChatList) {
        super(imMgr, info, updateChatList);
    }

    @Override
    protected DBService.MsgStore table(DBService db) {
        return db.getGrpMsgTable();
    }
}
