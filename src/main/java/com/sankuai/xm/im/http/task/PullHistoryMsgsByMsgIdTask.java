/*
 * Pulls history messages relative to one message id, sent as the id condition to endpoint type 5.
 * The setGrpJts override only delegates, so the group jts still has to be set before run, because
 * run builds the session list.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;

public class PullHistoryMsgsByMsgIdTask extends PullHistoryMsgBaseTask {

    private long mMsgId = 0;

    public PullHistoryMsgsByMsgIdTask(IMMgr imMgr
            , long uid
            , short fromAppid
            , long msgID
            , int order
            , int limit
            , String cookie
            , long peerUid
            , long gid, short toAppid) {
        super(imMgr, uid, fromAppid, toAppid, order, limit, cookie, peerUid, gid);
        mMsgId = msgID;
    }

    private void pullHistory() {
        setUrl(5);
        createBaseSendJson();
        addConditionToJson("id", mMsgId);
        super.run();
    }

    @Override
    public void run() {
        pullHistory();
    }

    @Override
    public void setGrpJts(long jts) {
        super.setGrpJts(jts);
    }
}
