package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

import java.util.Collections;

/**
 * Deletes a one-to-one message. When it was its chat's last message the chat shows the message
 * before it (or goes when none is left) and the listener hears of the chat; then of the delete.
 * DBDeleteGrpMsgTask does the same for a group message.
 */
public class DBDeleteMsgTask implements Runnable {
    protected final IMMgr mIMMgr;
    protected final String mMsgUuid;

    public DBDeleteMsgTask(IMMgr imMgr, String msgUuid) {
        mIMMgr = imMgr;
        mMsgUuid = msgUuid;
    }

    protected DBService.MsgStore table(DBService db) {
        return db.getMsgTable();
    }

    protected void onDeleted() {
        mIMMgr.getSDK().getListener().onDeleteMessageRes(0, mMsgUuid);
    }

    @Override
    public void run() {
        DBService db = DBService.getInstance();
        DBService.MsgStore table = table(db);
        if (table == null) {
            return;
        }
        MsgInfo msg = table.getByUuid(mMsgUuid);
        table.delete(mMsgUuid);
        if (msg != null && db.getChatListTable() != null) {
            String key = DBService.chatKey(msg);
            ChatListInfo row = db.getChatListTable().getChatList(key);
            if (row != null && mMsgUuid.equals(row.msgUuid)) {
                MsgInfo latest = table.getLatest(msg.slId);
                if (latest == null) {
                    db.getChatListTable().delete(key);
                } else {
                    db.getChatListTable().putMsg(latest, 0, true);
                    mIMMgr.getSDK().getListener().onChatListChange(mIMMgr.getChatLists(Collections.singleton(key)));
                }
            }
        }
        onDeleted();
    }
}
