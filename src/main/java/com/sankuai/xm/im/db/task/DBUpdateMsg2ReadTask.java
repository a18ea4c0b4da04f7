/*
 * Picks the group or one-to-one message table, marks the chat's messages read, then brings the
 * chat list row in line with it. The tables are left alone when either store is unavailable, but
 * the callback still runs.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.util.IMMsgHelper;

import java.util.Collections;

/**
 * Marks every received unread message of a chat read (9) and clears the chat's unread count; the
 * listener hears of the chat unless silent, and the callback (if any) runs last.
 */
public class DBUpdateMsg2ReadTask implements Runnable {
    private final IMMgr mIMMgr;
    private final long mChatId;
    private final boolean mIsGroup;
    private final boolean mSilent;
    private final Runnable mCallback;

    public DBUpdateMsg2ReadTask(IMMgr imMgr, long chatId, short chatType, boolean isGroup, boolean silent,
                                Runnable callback) {
        mIMMgr = imMgr;
        mChatId = chatId;
        mIsGroup = isGroup;
        mSilent = silent;
        mCallback = callback;
    }

    @Override
    public void run() {
        DBService db = DBService.getInstance();
        DBService.MsgStore store = mIsGroup ? db.getGrpMsgTable() : db.getMsgTable();
        if (store != null && db.getChatListTable() != null) {
            // Passes stamp 0, where DBHandleSyncReadTask passes a read stamp from the server.
            store.markRead(mChatId, 0);
            String key = IMMsgHelper.getChatlistKey(mChatId, mIsGroup ? 2 : 1);
            ChatListInfo row = db.getChatListTable().getChatList(key);
            if (row != null) {
                db.getChatListTable().setUnread(key, 0);
                // The row's shown status moves to 9 only when it is 7; any other status is left as
                // it was.
                if (row.msgStatus == 7) {
                    db.getChatListTable().updateStatus(key, 9);
                }
                // The listener is told only when a chat list row exists, so a chat with no row
                // stays quiet even when not silent.
                if (!mSilent) {
                    mIMMgr.getSDK().getListener().onChatListChange(mIMMgr.getChatLists(Collections.singleton(key)));
                }
            }
        }
        if (mCallback != null) {
            mCallback.run();
        }
    }
}
