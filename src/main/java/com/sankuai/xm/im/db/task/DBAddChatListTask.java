package com.sankuai.xm.im.db.task;

import android.text.TextUtils;

import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;

/**
 * Shows a message as its chat's last message (a newer shown message stays) and counts it unread
 * when it is a received unread message (status 7) not counted yet; then runs the callback.
 */
public class DBAddChatListTask implements Runnable {
    private final MsgInfo mInfo;
    private final Runnable mCallback;

    public DBAddChatListTask(MsgInfo info, Runnable callback) {
        mInfo = info;
        mCallback = callback;
    }

    @Override
    public void run() {
        DBService.ChatListTable table = DBService.getInstance().getChatListTable();
        if (table == null) {
            return;
        }
        ChatListInfo old = table.getChatList(DBService.chatKey(mInfo));
        boolean counted = old != null && TextUtils.equals(old.msgUuid, mInfo.msgUuid);
        table.putMsg(mInfo, (mInfo.dir == 1 && mInfo.msgStatus == 7 && !counted) ? 1 : 0, false);
        if (mCallback != null) {
            mCallback.run();
        }
    }
}
