package com.sankuai.xm.proto.im;

/**
 * Acknowledges one-to-one messages received through the multi-device sync.
 */
public class PIMAckSyncMsgs extends PIMAckMsgs {
    @Override
    protected int uri() {
        return 26279946;
    }
}
