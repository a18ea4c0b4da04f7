package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.IMSyncReadItem;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.util.IMMsgHelper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Applies read stamps from the server: each newer stamp is stored, the chat's received messages up
 * to it become read and its unread count is recounted; the listener hears of the changed chats. An
 * offline batch then starts the pull of all offline messages.
 */
public class DBHandleSyncReadTask implements Runnable {
    private final IMMgr mIMMgr;
    private final ArrayList<IMSyncReadItem> mItems;
    private final boolean mIsOffline;

    public DBHandleSyncReadTask(IMMgr imMgr, ArrayList<IMSyncReadItem> items, boolean isOffline) {
        mIMMgr = imMgr;
        mItems = items;
        mIsOffline = isOffline;
    }

    @Override
    public void run() {
        DBService db = DBService.getInstance();
        if (db.getSyncReadTable() != null && db.getChatListTable() != null) {
            HashSet<String> changed = new HashSet<String>();
            for (IMSyncReadItem item : mItems) {
                if (!db.getSyncReadTable().put(item)) {
                    continue;
                }
                int category = item.chatType == 2 ? 2 : 1;
                DBService.MsgStore store = category == 2 ? db.getGrpMsgTable() : db.getMsgTable();
                store.markRead(item.chatId, item.rstamp);
                String key = IMMsgHelper.getChatlistKey(item.chatId, category);
                ChatListInfo row = db.getChatListTable().getChatList(key);
                if (row != null) {
                    db.getChatListTable().setUnread(key, store.countUnread(item.chatId));
                    if (row.msgStatus == 7 && row.sstamp <= item.rstamp) {
                        db.getChatListTable().updateStatus(key, 9);
                    }
                    changed.add(key);
                }
            }
            if (!changed.isEmpty()) {
                mIMMgr.getSDK().getListener().onChatListChange(mIMMgr.getChatLists(changed));
            }
        }
        if (mIsOffline) {
            mIMMgr.getOfflineMsgHelper().pullOfflineAllMsgs(mIMMgr.getMyUid());
        }
    }
}
