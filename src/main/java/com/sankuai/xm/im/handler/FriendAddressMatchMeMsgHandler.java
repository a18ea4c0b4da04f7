package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;

/**
 * I am in the address book of a user of the app (type 18, a PIMCustomSystemOtherAddressMatch
 * body).
 */
public class FriendAddressMatchMeMsgHandler extends BaseMsgHandler {

    public FriendAddressMatchMeMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }
}
