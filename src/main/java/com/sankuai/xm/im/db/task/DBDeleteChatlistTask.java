package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.util.IMMsgHelper;

/**
 * Removes a chat from the chat list: the group gInfoId for a group chat, else the peer sendId.
 */
public class DBDeleteChatlistTask implements Runnable {
    private final IMMgr mIMMgr;
    private final long mSendId;
    private final long mGInfoId;
    private final boolean mIsGroup;

    public DBDeleteChatlistTask(IMMgr imMgr, long sendId, long gInfoId, boolean isGroup) {
        mIMMgr = imMgr;
        mSendId = sendId;
        mGInfoId = gInfoId;
        mIsGroup = isGroup;
    }

    @Override
    public void run() {
        DBService.ChatListTable table = DBService.getInstance().getChatListTable();
        if (table == null) {
            return;
        }
        long chatId = (mIsGroup && mGInfoId != 0) ? mGInfoId : mSendId;
        table.delete(IMMsgHelper.getChatlistKey(chatId, mIsGroup ? 2 : 1));
    }
}
