/*
 * Points the shared write path of DBAddMsgTask at the group message table and tags acks with kind
 * 2; the three constructors mirror the base class's public ones through its package-private
 * constructor.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.handler.IMsgHandler;

/**
 * Writes a group message, as DBAddMsgTask writes a one-to-one message.
 */
public class DBAddGrpMsgTask extends DBAddMsgTask {

    public DBAddGrpMsgTask(MsgInfo info) {
        super(null, null, info, false);
    }

    public DBAddGrpMsgTask(IMsgHandler handler, MsgInfo info) {
        super(handler, null, info, false);
    }

    public DBAddGrpMsgTask(IMMgr imMgr, MsgInfo info, boolean notifyStatus) {
        super(null, imMgr, info, notifyStatus);
    }

    @Override
    protected DBService.MsgStore table() {
        return DBService.getInstance().getGrpMsgTable();
    }

    @Override
    protected int kind() {
        return 2;
    }
}
