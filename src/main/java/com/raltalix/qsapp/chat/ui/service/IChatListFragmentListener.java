package com.raltalix.qsapp.chat.ui.service;

import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;

import java.util.ArrayList;

/**
 * The chat list screen: told about the link state, changed chats and the info of their parties.
 */
public interface IChatListFragmentListener {
    void onConnected();

    void onConnecting();

    void onDisconnected();

    void onChatListChange(ArrayList<UIChatlistInfo> chatlist);

    void onNeedRefreshItem(long cid);

    void onNeedRedHint(int unread);

    void onDeleteChatList(long cid);

    void onQueryUIInfoRes(long uid, UIInfo info);
}
