package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;

/**
 * A friend recommendation (type 19, a PIMCustomSystemRecommend body).
 */
public class FriendRecommendMsgHandler extends BaseMsgHandler {

    public FriendRecommendMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }
}
