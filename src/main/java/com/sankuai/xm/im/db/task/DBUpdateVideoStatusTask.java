package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

import java.util.Collections;

/**
 * Sets the video status (status_v) of a stored video message, one-to-one or group; a chat showing
 * it shows the new status and the listener hears of it.
 */
public class DBUpdateVideoStatusTask implements Runnable {
    private final IMMgr mIMMgr;
    private final String mMsgUuid;
    private final int mStatus;

    public DBUpdateVideoStatusTask(IMMgr imMgr, String msgUuid, int status) {
        mIMMgr = imMgr;
        mMsgUuid = msgUuid;
        mStatus = status;
    }

    @Override
    public void run() {
        DBService db = DBService.getInstance();
        if (db.getMsgTable() == null || db.getChatListTable() == null) {
            return;
        }
        MsgInfo msg = null;
        if (db.getMsgTable().setVideoStatus(mMsgUuid, mStatus) > 0) {
            msg = db.getMsgTable().getMsg(mMsgUuid);
        } else if (db.getGrpMsgTable().setVideoStatus(mMsgUuid, mStatus) > 0) {
            msg = db.getGrpMsgTable().getGrpMsg(mMsgUuid);
        }
        ChatListInfo row = msg == null ? null : db.getChatListTable().refreshIfLatest(msg);
        if (row != null) {
            mIMMgr.getSDK().getListener().onChatListChange(mIMMgr.getChatLists(Collections.singleton(row.key)));
        }
    }
}
