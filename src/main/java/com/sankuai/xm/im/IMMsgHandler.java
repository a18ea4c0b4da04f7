package com.sankuai.xm.im;

import com.sankuai.xm.proto.constant.IMMsgType;

/**
 * Rules over message types that the app applies to chats.
 */
public class IMMsgHandler {

    /**
     * Whether a chat counts as a person-to-person conversation (e.g. among recent contacts): its
     * latest message is one that people send, and it has a chat id.
     */
    public static boolean filterChatList(int msgType, long chatId) {
        return chatId > 0 && IMMsgType.isNeedPushType(msgType);
    }
}
