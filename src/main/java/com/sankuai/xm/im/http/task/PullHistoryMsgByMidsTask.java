/*
 * Pulls the history messages whose ids are listed, sending them as the mids condition to endpoint
 * type 6. The id list is copied at construction, so later changes to the caller's list do not
 * reach the request, and a null list becomes empty. Results go to the callbacks with the check
 * flag set.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.util.IMLog;

import java.util.ArrayList;

import org.json.JSONArray;

public class PullHistoryMsgByMidsTask extends PullHistoryMsgBaseTask {

    private ArrayList<Long> mMsgList = null;

    public PullHistoryMsgByMidsTask(IMMgr imMgr
            , long uid
            , short fromAppid
            , ArrayList<Long> msgList
            , int order
            , int limit
            , String cookie
            , long peerUid
            , long gid, short toAppid) {
        super(imMgr, uid, fromAppid, toAppid, order, limit, cookie, peerUid, gid);
        mMsgList = new ArrayList<Long>();
        if (msgList != null) {
            mMsgList.addAll(msgList);
        }
        setCheck(true);
    }

    private void pullHistory() {
        setUrl(6);
        createBaseSendJson();
        // With no ids, no request is sent and no callback is made.
        if (mMsgList != null && !mMsgList.isEmpty()) {
            try {
                JSONArray jarr = new JSONArray();
                for (int i = 0;i < mMsgList.size(); i++) {
                    jarr.put(i,mMsgList.get(i).longValue());
                }
                addConditionToJson("mids", jarr);
                IMLog.log("PullHistoryMsgByMidsTask.pullHistory, jarr="
                        + jarr.toString());
            } catch (Exception e) {
                e.printStackTrace();
                IMLog.error("PullHistoryMsgByMidsTask.pullHistory, ex="
                        + e.getMessage());
                return;
            }

            super.run();
        }
    }

    @Override
    public void run() {
        pullHistory();
    }
}
