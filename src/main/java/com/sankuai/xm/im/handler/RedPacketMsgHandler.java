package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;

/**
 * Red packet messages (type 15): the PIMCustomRedPacket body (id, type, amount, greeting) goes
 * out and comes in as it is.
 */
public class RedPacketMsgHandler extends BaseMsgHandler {

    public RedPacketMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }
}
