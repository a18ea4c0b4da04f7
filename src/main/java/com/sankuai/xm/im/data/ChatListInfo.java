package com.sankuai.xm.im.data;

/**
 * One row of chat_list: the latest message of a chat, keyed by IMMsgHelper.getChatlistKey, with
 * its unread counts and the latest video of the chat.
 */
public class ChatListInfo {
    public String key = null;
    public short peerAppid = 1;
    public int category = 0;
    public int unread = 0;
    public int msgtype = 0;
    public long msgId = 0;
    public long sender = 0;
    public long recver = 0;
    public long sstamp = 0;
    public int msgStatus = 0;
    public String fromName = null;
    public String groupName = null;
    public String msgUuid = null;
    public String content = null;
    public String content_reserve1 = null;
    public String content_reserve2 = null;
    public String content_reserve3 = null;
    public String reserve_string1 = null;
    public String reserve_string2 = null;
    public String reserve_string3 = null;
    public String extension = null;
    public String extension1 = null;
    public String extension2 = null;
    public String extension3 = null;
    public int status_v = 0;
    public String subDict = null;
    public long reserve64_1 = 0;
    public long reserve64_2 = 0;
    public long reserve64_3 = 0;
    public int reserve32_1 = 0;
    public int reserve32_2 = 0;
    public int reserve32_3 = 0;
    public int reserve32_4 = 0;
    public int unreadVideo = 0;
    public String latestVideoUuid = null;
    public String latestVideoKey = null;
    public String latestVideoCover = null;
    public String latestVideoType = null;

    @Override
    public String toString() {
        return "ChatListInfo{key=" + key + ", type=" + msgtype + ", uuid=" + msgUuid + ", sstamp=" + sstamp
                + ", unread=" + unread + ", msgStatus=" + msgStatus + "}";
    }
}
