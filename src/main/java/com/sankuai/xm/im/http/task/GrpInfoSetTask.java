/*
 * Sends one change of group information to the IM HTTP service. It then passes the rescode, with
 * the requested values and mask, to GInfoHelper.onUpdateGInfoRes. Unlike the other group tasks, it
 * reads the appid and the cookie from the login SDK when it runs rather than taking them in its
 * constructor.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.helper.GInfoHelper;
import com.sankuai.xm.im.http.HttpConst;
import com.sankuai.xm.im.util.IMLog;

import org.json.JSONObject;

/**
 * Changes a group's information on the IM server. infoType is a mask of what changes: 1 name,
 * 2 info, 4 avatar URL. The result goes to GInfoHelper.onUpdateGInfoRes.
 */
public class GrpInfoSetTask implements Runnable {
    private final GInfoHelper mHelper;
    private final IMMgr mMgr;
    private final long mUid;
    private final long mGid;
    private final String mName;
    private final String mInfo;
    private final String mHeadUrl;
    private final int mInfoType;

    public GrpInfoSetTask(GInfoHelper helper, IMMgr mgr, long uid, long gid, String name, String info, String headUrl, int infoType) {
        mHelper = helper;
        mMgr = mgr;
        mUid = uid;
        mGid = gid;
        mName = name;
        mInfo = info;
        mHeadUrl = headUrl;
        mInfoType = infoType;
    }

    @Override
    public void run() {
        int rescode = 1;
        // Read once before the try, so the same appid goes into the body (ai) and the headers.
        short appid = mMgr.getSDK().getLoginSDK().getAppid();
        try {
            JSONObject json = new JSONObject();
            json.put("u", mUid);
            json.put("ai", appid);
            json.put("gid", mGid);
            // The whole mask is sent as flag, and each field below is added only when its bit is
            // set. For example, infoType 5 (1|4) sends name and avatarUrl but leaves info out,
            // even when mInfo is set.
            json.put("flag", mInfoType);
            if ((mInfoType & 1) != 0) {
                json.put("name", mName);
            }
            if ((mInfoType & 2) != 0) {
                json.put("info", mInfo);
            }
            if ((mInfoType & 4) != 0) {
                json.put("avatarUrl", mHeadUrl);
            }
            rescode = ImHttp.post(HttpConst.getUrl(mMgr.getSDK().getLoginSDK().getUseTestEnv(), HttpConst.TYPE_GRP_INFO_SET),
                    mUid, appid, mMgr.getSDK().getLoginSDK().getCookie(), json).getInt("rescode");
        } catch (Exception e) {
            // A throw leaves rescode at 1, so the helper still gets a non-zero result.
            IMLog.error("GrpInfoSetTask.run, e=" + e);
        }
        // The requested values go back unchanged whatever the rescode, so the helper receives what
        // was asked along with the answer.
        mHelper.onUpdateGInfoRes(rescode, mGid, mName, mInfo, mHeadUrl, mInfoType);
    }
}
