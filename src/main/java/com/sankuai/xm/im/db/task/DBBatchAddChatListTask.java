/*
 * Writes each message through the chat list table with an unread count of 0, then, if asked, hands
 * the listener the full chat list rather than only the chats it touched.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

import java.util.List;

/**
 * Stores a pulled chat list (the last message of each chat); with notify the listener then gets
 * every chat.
 */
public class DBBatchAddChatListTask implements Runnable {
    private final IMMgr mIMMgr;
    private final List<MsgInfo> mList;
    private final boolean mNotify;

    public DBBatchAddChatListTask(IMMgr imMgr, List<MsgInfo> list, boolean notify) {
        mIMMgr = imMgr;
        mList = list;
        mNotify = notify;
    }

    @Override
    public void run() {
        DBService.ChatListTable table = DBService.getInstance().getChatListTable();
        if (table == null) {
            // Returning here also skips the notification, so the listener hears nothing when the
            // chat list table is unavailable.
            return;
        }
        if (mList != null) {
            for (MsgInfo info : mList) {
                table.putMsg(info, 0, false);
            }
        }
        if (mNotify) {
            mIMMgr.getSDK().getListener().onChatListChange(mIMMgr.getAllChatLists());
        }
    }
}
