/*
 * Pulls one page of history messages for a peer chat or group over HTTP and hands the decoded list
 * to the IM manager's history helper. A subclass calls setUrl and createBaseSendJson, adds one
 * query condition through addConditionToJson, then calls run. run posts the JSON body,
 * Base64-decodes each PMsgHistoryRes in the response and unpacks its packets into mPullResult.
 * Each outcome goes through notifyHistoryResult, and the key of the last condition added decides
 * whether count and error events are logged.
 */
package com.sankuai.xm.im.http.task;

import android.text.TextUtils;
import android.util.Base64;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.http.HttpConst;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.im.util.JSONObjectWrapper;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.msgbox.PMsgHistoryRes;
import com.sankuai.xm.protobase.utils.HttpRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: 拉取历史消息
 */
public class PullHistoryMsgBaseTask implements Runnable {

    private IMMgr mImMgr = null;

    private long mUid = 0;

    private short mFromAppid = 0;

    private short mToAppid = 0;

    private int mOrder = 0;

    private int mLimit = 0;

    /**
     * Sent only in the group session entry, which is built inside createBaseSendJson, so setGrpJts
     * must be called before that.
     */
    private long mJts = 0;

    private String mCookie = null;

    private long mPeerUid = 0;

    private long mGid = 0;

    /**
     * Request body; it stays null until createBaseSendJson runs, and run needs it set.
     */
    private JSONObject mJson = null;

    private String mUrl = null;

    /**
     * Key of the last condition added; the key "ts" turns off the pull count and error log events.
     */
    private String extCond = null;

    /**
     * Decoded messages gathered across all response entries of a run; handed to the callback on
     * success and on failure.
     */
    private ArrayList<MsgInfo> mPullResult = new ArrayList<MsgInfo>();

    private boolean mCheck = false;

    public PullHistoryMsgBaseTask(IMMgr imMgr
                         , long uid
                         , short fromAppid
                         , short toAppid
                         , int order
                         , int limit
                         , String cookie
                         , long peerUid
                         , long gid) {
        mImMgr = imMgr;
        mUid = uid;
        mFromAppid = fromAppid;
        mToAppid = toAppid;
        mOrder = order;
        mLimit = limit;
        mCookie = cookie;
        mPeerUid = peerUid;
        mGid = gid;
    }

    /**
     * A non-zero uid adds a peer entry (g 0, ai set to the target app id), and a non-zero gid adds
     * a group entry (g 1, ai set to the source app id, plus jts); if both are zero the array is
     * empty. On an exception the partly filled array is still returned.
     */
    private JSONArray buildSessionArray(long uid, long gid) {
        JSONArray bsArray = null;
        try {
            bsArray = new JSONArray();
            if (uid != 0) {
                JSONObject obj = new JSONObject();
                obj.put("b", uid);
                obj.put("g", 0);
                obj.put("ai", mToAppid);
                bsArray.put(obj);
            }
            if (gid != 0) {
                JSONObject obj = new JSONObject();
                obj.put("b", gid);
                obj.put("g", 1);
                obj.put("ai", mFromAppid);
                obj.put("jts",mJts);
                bsArray.put(obj);
            }
        } catch (Exception ex) {
            IMLog.error("PullHistoryMsgBaseTask.createJsonArray, ex=" + ex.getMessage());
        }
        return bsArray;
    }

    /**
     * Logs only when a condition was added and its key is not "ts", so time-based pulls never
     * report here; reportHistoryCount uses the same filter.
     */
    private void reportPullError() {
        if (!TextUtils.isEmpty(extCond)) {
            if (!extCond.equals("ts")) {
                LogReport.getInstance().logEvent("hstyer");
            }
        }
    }

    private void reportHistoryCount(int count) {
        if (!TextUtils.isEmpty(extCond)) {
            if (!extCond.equals("ts")) {
                LogReport.getInstance().logEvent("hstyss", "count", count);
            }
        }
    }

    /**
     * Result 0 means success and 1 failure throughout this class; a non-zero gid selects the group
     * callback, otherwise the peer callback keyed by uid and target app id.
     */
    private void notifyHistoryResult(int result, long gid, long uid, short toAppid, ArrayList<MsgInfo> msgList) {
        if (gid != 0) {
            mImMgr.getHistoryMsgHelper().onQueryHistoryGrpMsgsRes(result, gid, msgList, mCheck);
        } else {
            mImMgr.getHistoryMsgHelper().onQueryHistoryMsgsRes(result, uid, toAppid, msgList, mCheck);
        }
    }

    /**
     * Each packet starts with a big-endian header made of a 4-byte length, a 4-byte URI and a
     * 2-byte version; the header only selects the decoder, and unmarshall gets the whole array.
     * Packets with other URIs are dropped, and null or empty ones are skipped.
     */
    private void parseHistoryMsgs(byte[][] msgs) {
        if (msgs != null) {
            for (int i = 0; i < msgs.length; i++) {
                byte[] arrN = msgs[i];
                if (arrN == null || arrN.length == 0) {
                    IMLog.error("PullHistoryMsgBaseTask.parseHistoryMsgs, get empty packet");
                    continue;
                }
                ByteBuffer buf = ByteBuffer.wrap(arrN);
                buf.getInt(); // packet len
                int mUri = buf.getInt();
                short mVer = buf.getShort(); // version

                switch (mUri) {
                case 26279939:
                    PIMSendGroupMsg tmpGrpMsg = new PIMSendGroupMsg();
                    tmpGrpMsg.unmarshall(arrN);
                    com.sankuai.xm.im.data.MsgInfo tmpGrpMsgInfo = IMMsgHelper.grpMsg2MsgInfo(tmpGrpMsg, mVer, mUid);
                    mPullResult.add(tmpGrpMsgInfo);
                    break;
                case 26279937:
                    PIMSendMsg tmpMsg = new PIMSendMsg();
                    tmpMsg.unmarshall(arrN);
                    com.sankuai.xm.im.data.MsgInfo tmpMsgInfo = IMMsgHelper.proto2MsgInfo(tmpMsg, mUid);
                    // Only this branch sets flag to -1; the group branch instead passes the header
                    // version to its converter.
                    tmpMsgInfo.flag = -1;
                    mPullResult.add(tmpMsgInfo);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * On success it records the key in extCond and returns; if mJson is null or the put fails, a
     * failure result is sent.
     */
    public void addConditionToJson(String key, Object val) {
        if (mJson != null) {
            try {
                mJson.put(key, val);
                extCond = key;
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                IMLog.error("PullHistoryMsgBaseTask.pullHistory, e=" + e.getMessage());
            }
        }

        notifyHistoryResult(1, mGid, mUid, mToAppid,
                mPullResult);
    }

    /**
     * Replaces any earlier body with the fixed fields, including svid 401 and the session list; a
     * JSON error reports failure at once.
     */
    public void createBaseSendJson() {

        try {
            mJson = new JSONObject();
            mJson.put("u", mUid);
            mJson.put("ai", mFromAppid);
            mJson.put("od", mOrder);
            mJson.put("lm", mLimit);
            mJson.put("svid", 401);
            mJson.put("bs", buildSessionArray(mPeerUid, mGid));
        } catch (JSONException e) {
            e.printStackTrace();
            IMLog.error("PullHistoryMsgBaseTask.pullHistory, e=" + e.getMessage());
            notifyHistoryResult(1, mGid, mUid,
                    mToAppid, mPullResult);
        }
    }

    @Override
    public void run() {
        String rep = null;

        try {
            // A null mJson throws here, inside the try, and ends in the failure path.
            IMLog.log("PullHistoryMsgBaseTask.pullHistoryMsgs, url=" + mUrl + ", json=" + mJson.toString()
                         + ", uid=" + mUid);
            HttpRequest.keepAlive(true);

            // Both timeouts are 5 seconds, and the dt header is fixed to 1.
            rep = HttpRequest.post(mUrl).connectTimeout(5000)
                    .readTimeout(5000).header("Content-Type", "application/json")
                    .header("charset", "utf-8").header("u", Long.toString(mUid))
                    .header("ck", mCookie).header("ai", Short.toString(mFromAppid))
                    .header("dt", (byte) 1).send(mJson.toString()).body();

            if (rep != null) {
                JSONObjectWrapper root = new JSONObjectWrapper(rep);

                // Only rescode 0 counts as success; any other code, a null body or an exception
                // falls through to the failure report below.
                int repCode = root.getInt("rescode");
                if (repCode == 0) {
                    JSONObjectWrapper data = null;
                    data = root.getJsonObjectWrapper("data");
                    JSONArray res = data.getJsonArray("res");
                    if (res != null && res.length() != 0) {
                        String strMsg = null;
                        for (int i = 0; i < res.length(); i++) {
                            strMsg = res.getString(i);
                            IMLog.log("PullHistoryMsgBaseTask.pullMsgs, data=" + strMsg);
                            byte[] arrMsg = Base64.decode(strMsg, Base64.DEFAULT);
                            PMsgHistoryRes tmpMsgHistoryRes = new PMsgHistoryRes();
                            tmpMsgHistoryRes.unmarshall(arrMsg);
                            byte[][] msgs = tmpMsgHistoryRes.getMsgs();
                            parseHistoryMsgs(msgs);
                        }
                        reportHistoryCount(mPullResult.size());
                        notifyHistoryResult(0, mGid, mUid, mToAppid,
                                mPullResult);
                    } else {
                        reportHistoryCount(0);
                        // An empty result is still a success, but the callback gets null instead
                        // of a list.
                        notifyHistoryResult(0, mGid, mUid, mToAppid, null);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            IMLog.error("PullHistoryMsgBaseTask.pullHistory, e=" + e.getMessage());
        }

        // The failure callback receives whatever mPullResult holds, which can include messages
        // parsed before an exception.
        reportPullError();
        notifyHistoryResult(1, mGid, mUid, mToAppid,
                mPullResult);
    }

    protected void setCheck(boolean check) {
        mCheck = check;
    }

    /**
     * The type selects the endpoint, and the login SDK setting chooses the test or production
     * base; the subclasses use 4, 5 and 6.
     */
    public void setUrl(int type) {
        mUrl = HttpConst.getUrl(mImMgr.getSDK().getLoginSDK().getUseTestEnv(), type);
    }

    public void setGrpJts(long jts) {
        mJts = jts;
    }
}
