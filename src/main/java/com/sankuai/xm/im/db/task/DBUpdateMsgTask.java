package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

import java.util.Collections;

/**
 * Updates a stored one-to-one message (the columns of its flag, all when 0). With updateChatList
 * a chat showing this message shows the new state and the listener hears of it.
 * DBUpdateGrpMsgTask does the same for a group message.
 */
public class DBUpdateMsgTask implements Runnable {
    private final IMMgr mIMMgr;
    private final MsgInfo mInfo;
    private final boolean mUpdateChatList;

    public DBUpdateMsgTask(IMMgr imMgr, MsgInfo info, boolean updateChatList) {
        mIMMgr = imMgr;
        mInfo = info;
        mUpdateChatList = updateChatList;
    }

    protected DBService.MsgStore table(DBService db) {
        return db.getMsgTable();
    }

    @Override
    public void run() {
        DBService db = DBService.getInstance();
        DBService.MsgStore table = table(db);
        if (table == null || table.update(mInfo) == 0 || !mUpdateChatList || db.getChatListTable() == null) {
            return;
        }
        MsgInfo stored = table.getByUuid(mInfo.msgUuid);
        ChatListInfo row = stored == null ? null : db.getChatListTable().refreshIfLatest(stored);
        if (row != null) {
            mIMMgr.getSDK().getListener().onChatListChange(mIMMgr.getChatLists(Collections.singleton(row.key)));
        }
    }
}
