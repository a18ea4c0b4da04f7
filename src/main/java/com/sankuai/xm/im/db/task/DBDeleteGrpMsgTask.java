/*
 * Runs the delete and chat list repair of DBDeleteMsgTask against the group message table, then
 * reports result 0 through the listener's group delete callback.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.db.DBService;

/**
 * Deletes a group message, as DBDeleteMsgTask deletes a one-to-one message.
 */
public class DBDeleteGrpMsgTask extends DBDeleteMsgTask {

    public DBDeleteGrpMsgTask(IMMgr imMgr, String msgUuid) {
        super(imMgr, msgUuid);
    }

    @Override
    protected DBService.MsgStore table(DBService db) {
        return db.getGrpMsgTable();
    }

    @Override
    protected void onDeleted() {
        mIMMgr.getSDK().getListener().onDeleteGroupMessageRes(0, mMsgUuid);
    }
}
