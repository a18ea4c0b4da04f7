/*
 * Callbacks into the open chat screen. Messages arrive as UIMessage lists, while status, delete,
 * revoke and transfer updates name a message by its uuid. getMsgLists is the only member that
 * returns data; it lets the caller read what the screen shows.
 */
package com.raltalix.qsapp.chat.ui.service;

import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;

import java.util.ArrayList;

/**
 * An open chat screen: told about messages, their send state, transfers and the chat's title.
 */
public interface IChatFragmentListener {
    void onRecvMessageUIRes(ArrayList<UIMessage> messages);

    /**
     * Receive and send state updates (below) both carry the uuid, chat id, error code and channel
     * result.
     */
    void onRecvMessageStatusUIRes(String uuid, long cid, int errorCode, int channelResult);

    void onSendMessageUIRes(UIMessage message);

    void onSendMessageUIStatusRes(String uuid, long cid, int errorCode, int channelResult);

    void onQueryMessageUIRes(int errCode, ArrayList<UIMessage> messages);

    void onRevokeMsgRes(int errCode, String uuid);

    void onDeleteMessageRes(int errCode, String uuid);

    void onDownloadFinish(int channelResult, String uuid);

    void onDownloadProgress(String uuid, int progress);

    void onUploadProgress(String uuid, double percent);

    void onChatTitleChange(CharSequence title);

    void onNotifyPubMenuChanges(boolean hasMenus);

    void onQueryUInfoRes(long uid, UIInfo info);

    void onGetBuddyList(ArrayList<UIInfo> infos);

    /** The messages the screen shows. */
    ArrayList<UIMessage> getMsgLists();
}
