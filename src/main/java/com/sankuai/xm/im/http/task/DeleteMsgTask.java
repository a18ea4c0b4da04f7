/*
 * Posts one delete request to the IM HTTP service as a Runnable, then hands the outcome, with the
 * message's uuid and chat type, to the delete helper. This happens whether the request succeeded,
 * failed on the server or threw.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.http.HttpConst;
import com.sankuai.xm.im.util.IMLog;

import org.json.JSONObject;

/**
 * Deletes a message (by its server id) from the user's copy on the server; on success the local
 * copy goes too (DeleteMsgHelper.onDeleteMsgRes). chatType 1 one-to-one, 2 group.
 */
public class DeleteMsgTask implements Runnable {
    private final IMMgr mMgr;
    private final long mUid;
    private final short mAppid;
    private final int mDeviceType;
    private final long mMsgId;
    private final String mCookie;
    private final int mChatType;
    private final String mMsgUuid;

    public DeleteMsgTask(IMMgr mgr, long uid, short appid, int deviceType, long msgId, String cookie, int chatType, String msgUuid) {
        mMgr = mgr;
        mUid = uid;
        mAppid = appid;
        mDeviceType = deviceType;
        mMsgId = msgId;
        mCookie = cookie;
        mChatType = chatType;
        mMsgUuid = msgUuid;
    }

    @Override
    public void run() {
        // Starts at 1, so a throw before the reply is parsed (network error, missing rescode)
        // still reaches onDeleteMsgRes as a non-zero code.
        int rescode = 1;
        try {
            JSONObject json = new JSONObject();
            json.put("u", mUid);
            json.put("ai", mAppid);
            json.put("dt", mDeviceType);
            json.put("svid", 401);
            json.put("id", mMsgId);
            // Only chatType 2 is sent as a group message (g=1); any other value goes as one-to-one
            // (0).
            json.put("g", mChatType == 2 ? 1 : 0);
            // The login SDK's test flag decides whether the test base address is put before the
            // delete path.
            rescode = ImHttp.post(HttpConst.getUrl(mMgr.getSDK().getLoginSDK().getUseTestEnv(), HttpConst.TYPE_DELETE),
                    mUid, mAppid, mCookie, json).getInt("rescode");
        } catch (Exception e) {
            IMLog.error("DeleteMsgTask.run, e=" + e);
        }
        // Outside the try, so the helper hears of each run exactly once.
        mMgr.getDeleteMsgHelper().onDeleteMsgRes(rescode, mMsgUuid, mChatType);
    }
}
