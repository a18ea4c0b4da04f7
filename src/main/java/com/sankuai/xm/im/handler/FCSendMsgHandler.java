package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;

/**
 * A friend published to the friend circle (type 33, a PIMCustomIssuefcircle body): stored and
 * handed to the listener.
 */
public class FCSendMsgHandler extends BaseMsgHandler {

    public FCSendMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }
}
