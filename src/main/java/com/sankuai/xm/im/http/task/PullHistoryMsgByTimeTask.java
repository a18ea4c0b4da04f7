/*
 * Pulls history messages relative to a timestamp, sent as the ts condition to endpoint type 4;
 * because the key is "ts", the base class skips its count and error log events for this task.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;

public class PullHistoryMsgByTimeTask extends PullHistoryMsgBaseTask {

    private long mStamp = 0;

    public PullHistoryMsgByTimeTask(IMMgr imMgr
            , long uid
            , short fromAppid
            , long stamp
            , int order
            , int limit
            , String cookie
            , long peerUid
            , long gid, short toAppid) {
        super(imMgr, uid, fromAppid, toAppid, order, limit, cookie, peerUid, gid);
        mStamp = stamp;
    }

    private void pullHistory() {
        setUrl(4);
        createBaseSendJson();
        addConditionToJson("ts", mStamp);
        super.run();
    }

    @Override
    public void run() {
        pullHistory();
    }
}
