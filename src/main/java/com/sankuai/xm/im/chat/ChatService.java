package com.sankuai.xm.im.chat;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.PIMSyncRead;
import com.sankuai.xm.proto.im.PIMSyncReadItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The chat the user has open, and the read state waiting to go to the server. A chat is a chat id,
 * the peer's app id (chatType) and whether it is a group. Joining, leaving and reading a chat each
 * mark it read up to now; syncRead sends the marks (PIMSyncRead) and clears them.
 */
public class ChatService {
    private static ChatService sInstance = null;
    private IMMgr mMgr = null;
    private long mChatId = 0;
    private short mChatType = 0;
    private boolean mIsGroup = false;
    private final LinkedHashMap<String, PIMSyncReadItem> mPending = new LinkedHashMap<>();

    public static synchronized ChatService getInstance() {
        if (sInstance == null) {
            sInstance = new ChatService();
        }
        return sInstance;
    }

    public static synchronized void releaseInstance() {
        sInstance = null;
    }

    public synchronized void setIMMgr(IMMgr mgr) {
        mMgr = mgr;
    }

    public synchronized boolean isInChat(long chatId, short chatType, boolean isGroup) {
        return mChatId != 0 && mChatId == chatId && mIsGroup == isGroup && (isGroup || mChatType == chatType);
    }

    public synchronized void joinChat(long chatId, short chatType, boolean isGroup) {
        mChatId = chatId;
        mChatType = chatType;
        mIsGroup = isGroup;
        addSyncReadItem(chatId, chatType, isGroup);
    }

    public synchronized void leaveChat(long chatId, short chatType, boolean isGroup) {
        if (isInChat(chatId, chatType, isGroup)) {
            mChatId = 0;
        }
        addSyncReadItem(chatId, chatType, isGroup);
    }

    /** Marks the chat read up to now (server time); a later mark of the same chat replaces it. */
    public synchronized void addSyncReadItem(long chatId, short chatType, boolean isGroup) {
        if (mMgr == null || chatId == 0) {
            return;
        }
        PIMSyncReadItem item = new PIMSyncReadItem();
        item.setChatId(chatId);
        item.setType((short) (isGroup ? 2 : 1));
        item.setPeerAppId(isGroup ? 0 : chatType);
        item.setStamp(mMgr.getSysTime(System.currentTimeMillis()));
        mPending.put(chatId + "-" + item.getType() + "-" + (isGroup ? 0 : chatType), item);
    }

    public synchronized void syncRead() {
        if (mMgr == null || mPending.isEmpty()) {
            return;
        }
        ArrayList<byte[]> items = new ArrayList<>();
        for (PIMSyncReadItem item : mPending.values()) {
            items.add(item.marshall());
        }
        mPending.clear();
        PIMSyncRead syncRead = new PIMSyncRead();
        syncRead.setAppId(LoginMyInfo.getInstance().getAppId());
        syncRead.setUid(mMgr.getMyUid());
        syncRead.setDeviceType((byte) 1);
        syncRead.setSyncReadItems(items.toArray(new byte[0][]));
        IMLog.log("ChatService.syncRead, items=" + items.size());
        mMgr.resendIm(syncRead.marshall());
    }
}
