package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;

/**
 * Red packet opened notices (type 32): who opened whose packet, a PIMCustomOpenRedMsg body.
 */
public class RedOpenRacketMsgHandler extends BaseMsgHandler {

    public RedOpenRacketMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }
}
