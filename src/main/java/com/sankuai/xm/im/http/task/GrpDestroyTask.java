package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.helper.GInfoHelper;
import com.sankuai.xm.im.http.HttpConst;

/**
 * Dissolves group gid on the IM server (its owner only). The result goes to GInfoHelper.onGrpDestroyRes.
 */
public class GrpDestroyTask extends GrpExitTask {

    public GrpDestroyTask(GInfoHelper helper, long uid, short appid, String cookie, long gid) {
        super(helper, uid, appid, cookie, gid);
    }

    @Override
    protected int type() {
        return HttpConst.TYPE_GRP_DESTROY;
    }

    @Override
    protected void onResult(int rescode, long gid) {
        mHelper.onGrpDestroyRes(rescode, gid);
    }
}
