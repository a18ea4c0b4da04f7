package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.helper.HistoryMsgHelper;
import com.sankuai.xm.im.http.HttpConst;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.JSONObjectWrapper;

import org.json.JSONObject;

/**
 * Asks the IM server when the user joined group gid (data.jts, in ms): a group's history is given
 * from that time on. The answer, with the group pull waiting for it, goes to
 * HistoryMsgHelper.onGrpJoinJtsGetRes.
 */
public class GrpJoinJtsGetTask implements Runnable {
    private final HistoryMsgHelper mHelper;
    private final long mUid;
    private final short mAppid;
    private final String mCookie;
    private final long mGid;
    private final PullHistoryMsgBaseTask mPullTask;

    public GrpJoinJtsGetTask(HistoryMsgHelper helper, long uid, short appid, String cookie, long gid, PullHistoryMsgBaseTask pullTask) {
        mHelper = helper;
        mUid = uid;
        mAppid = appid;
        mCookie = cookie;
        mGid = gid;
        mPullTask = pullTask;
    }

    @Override
    public void run() {
        int rescode = 1;
        long jts = 0;
        try {
            JSONObject json = new JSONObject();
            json.put("u", mUid);
            json.put("ai", mAppid);
            json.put("gid", mGid);
            JSONObjectWrapper rep = ImHttp.post(HttpConst.getUrl(mHelper.getIMMgr().getSDK().getLoginSDK().getUseTestEnv(),
                    HttpConst.TYPE_GRP_JOIN_JTS), mUid, mAppid, mCookie, json);
            rescode = rep.getInt("rescode");
            if (rescode == 0) {
                jts = rep.getJsonObjectWrapper("data").getLong("jts");
            }
        } catch (Exception e) {
            IMLog.error("GrpJoinJtsGetTask.run, e=" + e);
        }
        mHelper.onGrpJoinJtsGetRes(rescode, mGid, jts, mPullTask);
    }
}
