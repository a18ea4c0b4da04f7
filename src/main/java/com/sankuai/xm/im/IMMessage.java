package com.sankuai.xm.im;

/**
 * A message as the SDK hands it to the app and takes it from the app. chatId is the peer or the
 * group, direction 0 sent by me and 1 received. body is the type's content: IMTextInfo (1),
 * IMImageInfo (4), IMVideoInfo (14, 49), IMVideoMiniInfo (41), or the custom packet of a notice.
 */
public class IMMessage {
    public boolean isGroup = false;
    public long chatId = 0;
    public short peerAppid = 1;
    public long sender = 0;
    public long stamp = 0;
    public int msgStatus = 0;
    public int fileStatus = 0;
    public int msgType = 0;
    public long msgId = 0;
    public String msgUuid = null;
    public String fromNick = null;
    public String groupName = null;
    public String extension = null;
    public int direction = 0;
    public Object body = null;

    @Override
    public String toString() {
        return "IMMessage{uuid=" + msgUuid + ", msgId=" + msgId + ", type=" + msgType + ", isGroup=" + isGroup
                + ", chatId=" + chatId + ", sender=" + sender + ", stamp=" + stamp + ", msgStatus=" + msgStatus
                + ", fileStatus=" + fileStatus + ", body=" + body + "}";
    }
}
