package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.helper.GInfoHelper;
import com.sankuai.xm.im.http.HttpConst;
import com.sankuai.xm.im.util.IMLog;

import org.json.JSONObject;

/**
 * Dissolves group gid on the IM server (its owner only). The result goes to GInfoHelper.onGrpDestroyRes.
 */
public class GrpDestroyTask implements Runnable {
    private final GInfoHelper mHelper;
    private final long mUid;
    private final short mAppid;
    private final String mCookie;
    private final long mGid;

    public GrpDestroyTask(GInfoHelper helper, long uid, short appid, String cookie, long gid) {
        mHelper = helper;
        mUid = uid;
        mAppid = appid;
        mCookie = cookie;
        mGid = gid;
    }

    @Override
    public void run() {
        int rescode = 1;
        try {
            JSONObject json = new JSONObject();
            json.put("u", mUid);
            json.put("ai", mAppid);
            json.put("gid", mGid);
            rescode = ImHttp.post(HttpConst.getUrl(mHelper.getIMMgr().getSDK().getLoginSDK().getUseTestEnv(), HttpConst.TYPE_GRP_DESTROY),
                    mUid, mAppid, mCookie, json).getInt("rescode");
        } catch (Exception e) {
            IMLog.error("GrpDestroyTask.run, e=" + e);
        }
        mHelper.onGrpDestroyRes(rescode, mGid);
    }
}
