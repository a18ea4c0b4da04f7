package com.raltalix.qsapp.chat.ui.entity;

/**
 * A row of the chat list: the chat (chatListType 1 single, 2 group), its last message (msgType,
 * stamp, body), unread count, pinning and the latest video's cover.
 */
public class UIChatlistInfo {
    public long chatId;
    public short chatListType;
    public short appId;
    public short msgType;
    public long stamp;
    public int unread;
    public boolean topDialog;
    public Object body;
    public String latestVideoType;
    public String latestVideoCover;
}
