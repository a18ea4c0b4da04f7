/*
 * Posts one group request (u, ai, gid) to the IM HTTP service and reports its rescode for that
 * group. run() asks type() for the path and calls onResult() after the request. These two hooks
 * let a subclass send the same body to another path and route the answer elsewhere.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.helper.GInfoHelper;
import com.sankuai.xm.im.http.HttpConst;
import com.sankuai.xm.im.util.IMLog;

import org.json.JSONObject;

/**
 * Leaves group gid on the IM server. The result goes to GInfoHelper.onGrpExitRes. GrpDestroyTask
 * sends the same request to dissolve the group.
 */
public class GrpExitTask implements Runnable {
    protected final GInfoHelper mHelper;
    private final long mUid;
    private final short mAppid;
    private final String mCookie;
    private final long mGid;

    public GrpExitTask(GInfoHelper helper, long uid, short appid, String cookie, long gid) {
        mHelper = helper;
        mUid = uid;
        mAppid = appid;
        mCookie = cookie;
        mGid = gid;
    }

    /**
     * Default path for this request; GrpDestroyTask returns TYPE_GRP_DESTROY instead.
     */
    protected int type() {
        return HttpConst.TYPE_GRP_EXIT;
    }

    protected void onResult(int rescode, long gid) {
        mHelper.onGrpExitRes(rescode, gid);
    }

    @Override
    public void run() {
        // Stays 1 if posting or parsing throws, so onResult still runs, with a non-zero code.
        int rescode = 1;
        try {
            JSONObject json = new JSONObject();
            json.put("u", mUid);
            json.put("ai", mAppid);
            json.put("gid", mGid);
            rescode = ImHttp.post(HttpConst.getUrl(mHelper.getIMMgr().getSDK().getLoginSDK().getUseTestEnv(), type()),
                    mUid, mAppid, mCookie, json).getInt("rescode");
        } catch (Exception e) {
            // getClass() names the running subclass, so a failed destroy is logged as
            // GrpDestroyTask.
            IMLog.error(getClass().getSimpleName() + ".run, e=" + e);
        }
        onResult(rescode, mGid);
    }
}
