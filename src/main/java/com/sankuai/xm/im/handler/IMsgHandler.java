package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * The handling of one message type: sending it, resending a stored one, taking it in from the
 * one-to-one or the group channel, and acking it (category 1 one-to-one, 2 group). The send
 * methods return 0 when the message is on its way (or waits for its upload), else an error code.
 */
public interface IMsgHandler {
    int sendMessage(IMMessage msg);

    int resendMessage(MsgInfo msgInfo);

    void onRecvMessage(MsgInfo msgInfo);

    void onRecvGrpMessage(MsgInfo msgInfo);

    void onAckMessage(int category, long msgId);
}
