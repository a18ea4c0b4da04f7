package com.raltalix.qsapp.fragment;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 朋友圈消息
 */

public abstract class FcHistoryMsgFrag extends BaseFragment {
    /**
     * Type values passed through getMessageList; FCPraiseFrag2 uses 1 for praise.
     */
    protected final static int MSG_TYPE_COMMENT = 0;
    protected final static int MSG_TYPE_PRAISE = 1;

    protected List<UIMessage> mMsgList;

    /**
     * Whether the last page came back full (IMSDKManager.QUERY_MESSAGE_COUT_A_TIME messages), so
     * older ones may remain: the subclasses show their load-more footer while it holds.
     */
    protected boolean mHasMore;

    /**
     * Matches on msgUuid and updates stamp and body of every entry with that id. A new id is added
     * only when its chatId is 2, the chat getMessageList reads. Returns true whenever the sender is
     * not the current user, even if nothing was added.
     */
    private boolean addOrUpdateMessage(UIMessage message) {
        boolean notify = false;
        if (message != null) {
            boolean isExist = false;
            for (int i = 0; i < mMsgList.size(); i++) {
                UIMessage item = mMsgList.get(i);
                if (item != null && item.msgUuid.equals(message.msgUuid)) {
                    item.stamp = message.stamp;
                    item.body = message.body;
                    isExist = true;
                }
            }
            if (!isExist) {
                if (message.chatId == 2L) {
                    mMsgList.add(message);
                }
            }

            if (message.sender != MsgManager.getInstance().getMyUId()) {
                notify = true;
            }
        }
        return notify;
    }

    /**
     * Returns 0 for an empty list. After sortMessages the last entry holds the oldest stamp.
     */
    private long getLastStamp() {
        long lastId = 0;
        if (mMsgList.size() < 1) {
            lastId = 0;
        } else {
            UIMessage lastMsg = mMsgList.get(mMsgList.size() - 1);
            lastId = lastMsg.stamp;
        }
        return lastId;
    }

    private void sortMessages() {
        if (mMsgList == null || mMsgList.isEmpty()) {
            return;
        }

        // Sorts newest first: a larger stamp comes earlier. Collections.sort is stable, so equal
        // stamps keep their order.
        Collections.sort(mMsgList, new Comparator<UIMessage>() {
            @Override
            public int compare(UIMessage lhs, UIMessage rhs) {
                if (lhs.stamp > rhs.stamp) {
                    return -1;
                } else if (lhs.stamp == rhs.stamp) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    protected void addMessage2List(ArrayList<UIMessage> messages) {
        boolean needNotify = false;
        if (messages != null) {
            for (final UIMessage message : messages) {
                if (addOrUpdateMessage(message)) {
                    needNotify = true;
                }
            }
        }
    }

    protected abstract void notifyDataSetChanged();

    protected abstract void refreshData();

    /**
     * A null result becomes an empty list, so callers never receive null.
     */
    protected ArrayList<UIMessage> getMessageList(long uuid1, int uuid2, int type) {
        ArrayList<UIMessage> messageList = MsgManager.getInstance().getMessageList(2L, uuid1, uuid2, 34, type);
        if (messageList == null) {
            messageList = new ArrayList<UIMessage>();
        }
        return messageList;
    }

    /**
     * Replaces mMsgList on a pool thread, then sorts it; refreshData has to move the hand-off to
     * the main thread.
     */
    protected void fetchData(final int type) {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                mMsgList = getMessageList(0, 0, type);
                mHasMore = mMsgList.size() >= IMSDKManager.QUERY_MESSAGE_COUT_A_TIME;
                sortMessages();
                refreshData();
            }
        });
    }

    /**
     * The oldest stamp is the paging cursor, and an empty result changes nothing. Entries are
     * appended and the list sorted again, so the oldest stays last.
     */
    protected void onFetchMore(int type) {
        long lastUId = getLastStamp();
        ArrayList<UIMessage> messageList = getMessageList(lastUId, 0, type);
        mHasMore = messageList.size() >= IMSDKManager.QUERY_MESSAGE_COUT_A_TIME;
        if (messageList != null && messageList.size() > 0) {
            addMessage2List(messageList);
            sortMessages();
            notifyDataSetChanged();
        }
    }
}
