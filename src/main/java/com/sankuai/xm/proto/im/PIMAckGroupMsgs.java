package com.sankuai.xm.proto.im;

/**
 * Acknowledges received group messages by msgId.
 */
public class PIMAckGroupMsgs extends PIMAckMsgs {
    @Override
    protected int uri() {
        return 26279942;
    }
}
