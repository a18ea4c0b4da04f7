package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.db.DBService;

import java.util.Collections;

/**
 * Sets the status shown by a chat when the chat still shows that message (sstamp is the message's
 * own stamp, so the uuid alone identifies it), and tells the listener.
 */
public class DBUpdateChatListStatusTask implements Runnable {
    private final IMMgr mIMMgr;
    private final String mKey;
    private final String mMsgUuid;
    private final int mStatus;

    public DBUpdateChatListStatusTask(IMMgr imMgr, String key, String msgUuid, int status, long sstamp) {
        mIMMgr = imMgr;
        mKey = key;
        mMsgUuid = msgUuid;
        mStatus = status;
    }

    @Override
    public void run() {
        DBService.ChatListTable table = DBService.getInstance().getChatListTable();
        ChatListInfo row = table == null ? null : table.getChatList(mKey);
        if (row == null || mMsgUuid == null || !mMsgUuid.equals(row.msgUuid)) {
            return;
        }
        table.updateStatus(mKey, mStatus);
        mIMMgr.getSDK().getListener().onChatListChange(mIMMgr.getChatLists(Collections.singleton(mKey)));
    }
}
