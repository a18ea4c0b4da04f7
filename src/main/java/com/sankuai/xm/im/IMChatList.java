package com.sankuai.xm.im;

/**
 * One chat of the chat list as the app sees it: the latest message (with its body, as in
 * IMMessage), the unread counts and the chat's latest video.
 */
public class IMChatList {
    public boolean isGroup = false;
    public long chatId = 0;
    public long sender = 0;
    public int direction = 0;
    public long stamp = 0;
    public int msgStatus = 0;
    public int msgType = 0;
    public String msgUuid = null;
    public String fromNick = null;
    public String groupName = null;
    public String extension = null;
    public int unread = 0;
    public int unreadVideo = 0;
    public String latestVideoUuid = null;
    public String latestVideoKey = null;
    public String latestVideoCover = null;
    public String latestVideoType = null;
    public Object body = null;

    @Override
    public String toString() {
        return "IMChatList{chatId=" + chatId + ", isGroup=" + isGroup + ", type=" + msgType + ", uuid=" + msgUuid
                + ", stamp=" + stamp + ", unread=" + unread + "}";
    }
}
