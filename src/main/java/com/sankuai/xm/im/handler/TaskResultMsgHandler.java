package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;

/**
 * Task result messages (type 55, a PIMCustomOffiTaskResult body: task id and status).
 */
public class TaskResultMsgHandler extends BaseMsgHandler {

    public TaskResultMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }
}
