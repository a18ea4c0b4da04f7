package com.sankuai.xm.im.data;

/**
 * The envelope of a message being sent (PIMSendMsg / PIMSendGroupMsg without the body).
 */
public class IMSendPacketInfo {
    public String msgUuid = null;
    public long receiverChatId = 0;
    public short receiverAppId = 1;
    public long fromUid = 0;
    public String fromName = null;
    public String groupName = null;
    public int type = 0;
    public long cts = 0;
    public String extension = null;
}
