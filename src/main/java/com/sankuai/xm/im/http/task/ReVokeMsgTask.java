/*
 * Asks the server over HTTP to revoke one sent message, private or group, and reports success to
 * IMMgr. run turns the group flag into 1 or 0 and calls sendRevokeMsg. That method posts the
 * request and, on a zero result code, calls notifyRequestRevokeMsgRes with the message id and the
 * group flag. A null response body reposts the task after 1, 3 and then 5 seconds, at most three
 * times. A non-zero result code ends the task silently, and an exception only logs.
 */
package com.sankuai.xm.im.http.task;

import android.support.annotation.NonNull;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSharedPreference;
import com.sankuai.xm.im.http.HttpConst;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.JSONObjectWrapper;
import com.sankuai.xm.protobase.utils.AsyncExecutor;
import com.sankuai.xm.protobase.utils.HttpRequest;

import org.json.JSONObject;

public class ReVokeMsgTask implements Runnable {
    private IMMgr mImMgr = null;

    private final short mAppid;
    private final int mDeviceType;
    private long mUid = 0;
    private String mCookie = null;
    private long mMsgId;
    private long mReceiver;
    private boolean isGroup;

    private int mRetries = 0;
    private int[] retry_times = {1 * 1000, 3 * 1000, 5 * 1000};

    public ReVokeMsgTask(@NonNull IMMgr immgr, long uid, long receiver, int deviceType, String cookie, long msgId, boolean isGroup) {
        mImMgr = immgr;
        // The app id is fixed at 1 here rather than taken from the caller, and it is sent in both
        // the body and the header.
        mAppid = 1;
        mUid = uid;
        mDeviceType = deviceType;
        mCookie = cookie;
        mMsgId = msgId;
        mReceiver = receiver;
        this.isGroup = isGroup;
    }

    private int getRetryDelay(int index) {
        return index < 2 ? retry_times[index] : retry_times[2];
    }

    private void sendRevokeMsg(long uid, long msgId, long receiver, int isGroup) {
        boolean isTest = mImMgr.getSDK().getLoginSDK().getUseTestEnv();
        String url = HttpConst.getUrl(isTest, 10);
        try {
            JSONObject json = new JSONObject();
            json.put("u", uid);
            json.put("ai", mAppid);
            json.put("svid", 401);
            json.put("id", msgId);
            json.put("b", receiver);
            json.put("g", isGroup);
            // Group revokes also send the value stored under "grp_jts_" plus the receiver id, or 0
            // if nothing is stored; receiver 42, for example, reads key grp_jts_42.
            if (isGroup == 1) {
                long grpJts = IMSharedPreference.getInstance().getLong("grp_jts_" + receiver, 0);
                json.put("jts", grpJts);
            }
            HttpRequest.keepAlive(true);
            HttpRequest request = HttpRequest.post(url).connectTimeout(5 * 1000).readTimeout(5 * 1000)
                    .header("Content-Type", "application/json")
                    .header("charset", "utf-8")
                    .header("u", Long.toString(mUid))
                    .header("ck", mCookie)
                    .header("ai", Short.toString(mAppid))
                    .header("dt", Integer.valueOf(mDeviceType))
                    .send(json.toString());
            String response = request.body();
            if (response != null) {
                JSONObjectWrapper jsonRet = new JSONObjectWrapper(response);
                int result = jsonRet.getInt("rescode");
                // A non-zero result code gets neither a retry nor a notification.
                if (result == 0) {
                    mImMgr.notifyRequestRevokeMsgRes(mMsgId, this.isGroup);
                }
            } else if (mRetries < 3) {
                // Each null body raises mRetries after scheduling, so the delays run 1000, 3000
                // and 5000 ms.
                AsyncExecutor.getInstance().postDelay(this, getRetryDelay(mRetries));
                mRetries++;
            }
        } catch (Exception e) {
            IMLog.error("revokeMsg.run, e=" + e.getMessage());
        }
    }

    @Override
    public void run() {
        sendRevokeMsg(mUid, mMsgId, mReceiver, isGroup ? 1 : 0);
    }
}
