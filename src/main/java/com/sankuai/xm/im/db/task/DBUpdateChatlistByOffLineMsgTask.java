package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

/**
 * Folds a batch of pulled messages of one chat into the chat list: the chat shows the batch's
 * last message (unless it shows a newer one) and gains the batch's unread count.
 */
public class DBUpdateChatlistByOffLineMsgTask implements Runnable {
    private final MsgInfo mLastMsg;
    private final int mUnreadCount;

    public DBUpdateChatlistByOffLineMsgTask(MsgInfo lastMsg, int unreadCount) {
        mLastMsg = lastMsg;
        mUnreadCount = unreadCount;
    }

    @Override
    public void run() {
        DBService.ChatListTable table = DBService.getInstance().getChatListTable();
        if (table != null && mLastMsg != null) {
            table.putMsg(mLastMsg, mUnreadCount, false);
        }
    }
}
