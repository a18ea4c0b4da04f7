package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

import java.util.Collections;

/**
 * Deletes a one-to-one message. When it was its chat's last message the chat shows the message
 * before it (or goes when none is left) and the listener hears of the chat; then of the delete.
 */
public class DBDeleteMsgTask implements Runnable {
    private final IMMgr mIMMgr;
    private final String mMsgUuid;

    public DBDeleteMsgTask(IMMgr imMgr, String msgUuid) {
        mIMMgr = imMgr;
        mMsgUuid = msgUuid;
    }

    @Override
    public void run() {
        DBService db = DBService.getInstance();
        DBService.MsgTable table = db.getMsgTable();
        if (table == null) {
            return;
        }
        MsgInfo msg = table.getMsg(mMsgUuid);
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
        mIMMgr.getSDK().getListener().onDeleteMessageRes(0, mMsgUuid);
    }
}
