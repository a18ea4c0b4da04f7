package com.sankuai.xm.im.data;

/**
 * One stored message, a row of msg_info / grp_msg_info. category 1 is a one-to-one chat, 2 a group;
 * slId is the chat (the peer or the group), dir 0 sent by me, 1 received. flag tells the DB tasks
 * which columns to write.
 */
public class MsgInfo {
    public long seqId = 0;
    public int category = 0;
    public short peerAppid = 1;
    public int msgtype = 0;
    public long msgId = 0;
    public long sender = 0;
    public long recver = 0;
    public long sstamp = 0;
    public long slId = 0;
    public int dir = 0;
    public int msgStatus = 0;
    public int fileStatus = 0;
    public int flag = 0;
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
    public long reserve64_4 = 0;
    public long reserve64_5 = 0;
    public int reserve32_1 = 0;
    public int reserve32_2 = 0;
    public int reserve32_3 = 0;
    public int reserve32_4 = 0;
    public int reserve32_5 = 0;

    @Override
    public String toString() {
        return "MsgInfo{uuid=" + msgUuid + ", msgId=" + msgId + ", seqId=" + seqId + ", category=" + category
                + ", type=" + msgtype + ", sender=" + sender + ", recver=" + recver + ", slId=" + slId
                + ", sstamp=" + sstamp + ", dir=" + dir + ", msgStatus=" + msgStatus + ", fileStatus=" + fileStatus
                + ", content=" + content + "}";
    }
}
