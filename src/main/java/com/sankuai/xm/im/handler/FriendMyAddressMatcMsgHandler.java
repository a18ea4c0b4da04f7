package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;

/**
 * A contact of my address book uses the app (type 17, a PIMCustomSystemMyAddressMatch body).
 */
public class FriendMyAddressMatcMsgHandler extends BaseMsgHandler {

    public FriendMyAddressMatcMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }
}
