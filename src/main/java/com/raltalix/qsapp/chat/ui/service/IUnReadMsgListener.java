package com.raltalix.qsapp.chat.ui.service;

import com.raltalix.qsapp.chat.ui.adapter.UIMessage;

import java.util.ArrayList;

/**
 * Told about messages of a chat that is not open (for its unread state).
 */
public interface IUnReadMsgListener {
    void onRecvMessageUIRes(ArrayList<UIMessage> messages);

    void onSendMessageUIRes(UIMessage message);

    void onSendMessageUIStatusRes(String uuid, int errorCode, int channelResult);

    void onUploadProgress(String uuid, double percent);
}
