package com.sankuai.xm.proto.im;

/**
 * Acknowledges group messages received through the multi-device sync.
 */
public class PIMAckSyncGroupMsgs extends PIMAckMsgs {
    @Override
    protected int uri() {
        return 26279947;
    }
}
