package com.sankuai.xm.im.data;

/**
 * Read state of one chat: everything up to rstamp (server time) has been read. Two items are the
 * same chat when chatId, chatType and peerAppid match.
 */
public class IMSyncReadItem {
    public long chatId = 0;
    public short chatType = 0;
    public short peerAppid = 0;
    public long lstamp = 0;
    public long rstamp = 0;

    public boolean isVaild() {
        return chatId != 0 && rstamp != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IMSyncReadItem)) return false;
        IMSyncReadItem that = (IMSyncReadItem) o;
        return chatId == that.chatId && chatType == that.chatType && peerAppid == that.peerAppid;
    }

    @Override
    public int hashCode() {
        return ((int) (chatId ^ (chatId >>> 32)) * 31 + chatType) * 31 + peerAppid;
    }

    @Override
    public String toString() {
        return "IMSyncReadItem{chatId=" + chatId + ", chatType=" + chatType + ", peerAppid=" + peerAppid
                + ", lstamp=" + lstamp + ", rstamp=" + rstamp + "}";
    }
}
