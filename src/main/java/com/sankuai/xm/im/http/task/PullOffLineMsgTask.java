/*
 * Pulls a user's offline messages page by page over HTTP and passes each decoded page to the IM
 * manager's offline helper. Each run sends one request at the current offset. When the server
 * returns a positive next, that value becomes the new offset and the same task is posted again
 * after one second. A null response is retried up to three times with growing delays, while a
 * non-zero result code or an exception ends the pull. Every path delivers a page, signals
 * completion or schedules another run.
 */
package com.sankuai.xm.im.http.task;

import android.util.Base64;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.http.HttpConst;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.im.util.JSONObjectWrapper;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.msgbox.PMsgHistoryRes;
import com.sankuai.xm.protobase.utils.AsyncExecutor;
import com.sankuai.xm.protobase.utils.HttpRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title: 拉取离线消息
 */
public class PullOffLineMsgTask implements Runnable {

    private IMMgr mImMgr = null;

    private long mUid = 0;

    private short mAppid = 0;

    private int mDeviceType = 0;

    private int mOrder = 0;

    /**
     * Overwritten with the server's next value, which the reposted run reads when it sends its
     * request.
     */
    private int mOffset = 0;

    private int mLimit = 0;

    private String mCookie = null;

    /**
     * Holds one page's messages and is cleared after each hand-off, so a page is not delivered
     * twice.
     */
    private ArrayList<MsgInfo> mOffLineMsgs = new ArrayList<MsgInfo>();

    /**
     * Counts null responses across all runs of this task; checked against 3 before each retry.
     */
    private int mRetries = 0;
    
    /**
     * Delays in milliseconds for the first, second and third retry.
     */
    private int[] retry_times = {1000, 3000, 5000};

    public PullOffLineMsgTask(IMMgr imMgr
                            , long uid
                            , short appid
                            , int deviceType
                            , int order
                            , int offset
                            , int limit
                            , String cookie) {
        mImMgr = imMgr;
        mUid = uid;
        mAppid = appid;
        mDeviceType = deviceType;
        mOrder = order;
        mOffset = offset;
        mLimit = limit;
        mCookie = cookie;
    }

    /**
     * Values 0 and 1 index the table directly and anything higher uses the last entry, so retries
     * 0, 1 and 2 wait 1000, 3000 and 5000 ms.
     */
    private int getRetryDelay(int Times) {
        return Times < 2 ? retry_times[Times] : retry_times[2];
    }
    
    /**
     * Logged before every request, reposted pages included, with the offset about to be sent.
     */
    private void reportPullParams() {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("offset", mOffset);
        params.put("limit", mLimit);
        LogReport.getInstance().logEvent("imofst", params);
    }
    
    /**
     * A next of -1 marks an empty response; otherwise the values are the server's next and the
     * page's message count.
     */
    private void reportPullResult(int next, int count) {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("count", count);
        params.put("next", next);
        LogReport.getInstance().logEvent("imofss", params);
    }
    
    /**
     * Uses endpoint type 2 and sends dt both in the body and as a header.
     */
    private void requestOfflineMsgs(long uid, short appid, int dt, int order, int offset, int limit) {
        String url = HttpConst.getUrl(mImMgr.getSDK().getLoginSDK().getUseTestEnv(), 2);

        try {
            reportPullParams();
            JSONObject json = new JSONObject();
            json.put("u", uid);
            json.put("ai", appid);
            json.put("dt", dt);
            json.put("od", order);
            json.put("os", offset);
            json.put("lm", limit);
            json.put("svid", 401);
            
            String rep = null;
            HttpRequest.keepAlive(true);
            rep = HttpRequest.post(url)
                    .connectTimeout(5000)
                    .readTimeout(5000)
                    .header("Content-Type", "application/json")
                    .header("charset", "utf-8")
                    .header("u",
                            Long.toString(mUid))
                    .header("ck", mCookie)
                    .header("ai",
                            Short.toString(mAppid))
                    .header("dt",
                            dt)
                    .send(json.toString()).body();

            if (rep != null) {

                JSONObjectWrapper root = new JSONObjectWrapper(rep);
                int repCode = root.getInt("rescode");
                if (repCode == 0) {
                    int next = 0;
                    JSONObjectWrapper data = root.getJsonObjectWrapper("data");
                    JSONArray res = data.getJsonArray("res");
                    // An empty res ends the pull without reading next.
                    if (res == null || res.length() == 0) {
                        mImMgr.getOfflineMsgHelper().onPullOfflineMsgFinished();
                        reportPullResult(-1, 0);
                        return;
                    }
                    
                    for (int i = 0; i < res.length(); i++) {

                        String strMsg = res.getString(i);
                        byte[] arrMsg = Base64.decode(strMsg, Base64.DEFAULT);
                        PMsgHistoryRes tmpMsgHistoryRes = new PMsgHistoryRes();
                        tmpMsgHistoryRes.unmarshall(arrMsg);
                    
                        byte[][] msgs = tmpMsgHistoryRes.getMsgs();
                        parseOfflineMsgs(msgs);
                    }
                    // A positive next means another page follows.
                    next = data.getInt("next");
                    int count = mOffLineMsgs.size();
                    if (!mOffLineMsgs.isEmpty()) {
                        // The second argument is true only on the last page, when next is 0 or
                        // less.
                        mImMgr.getOfflineMsgHelper().onOffLineMsgs(mOffLineMsgs, next > 0 ? false : true);
                        mOffLineMsgs.clear();
                    } else if (next <= 0) {
                        mImMgr.getOfflineMsgHelper().onPullOfflineMsgFinished();
                    }
                    if (next > 0) {
                        IMLog.log("PullOffLineMsgTask.run, next > 0, next=" + next);
                        // For example, a next of 40 makes the run posted one second later send os
                        // 40.
                        mOffset = next;
                        AsyncExecutor.getInstance().postDelay(this,
                                1000L);
                    }
                    reportPullResult(next, count);
                    return;
                }
            }
            else if (mRetries < 3) {
                reportPullFailure();
                AsyncExecutor.getInstance().postDelay(this, getRetryDelay(mRetries));
                mRetries ++;
                return;
            }

        } catch (Exception e) {
            IMLog.error("PullOffLineMsgTask.run, e=" + e.getMessage());
        }

        // Reached on a non-zero rescode, on any exception, or once the retries are used up.
        reportPullFailure();
        mImMgr.getOfflineMsgHelper().onPullOfflineMsgFinished();
    }
    
    /**
     * Reads the same 10-byte header as the history task to choose a packet; both accepted URIs are
     * decoded as PIMSendMsg and flagged -1, while other URIs and empty packets are skipped.
     */
    private void parseOfflineMsgs(byte[][] msgs) {
        if (msgs != null) {
            for (int i = 0; i < msgs.length; i++) {
                byte[] arrN = msgs[i];
                if (arrN == null || arrN.length == 0) {
                    IMLog.error("PullOffLineMsgTask.parseOfflineMsgs, some thing wrong in server");
                    continue;
                }
                ByteBuffer buf = ByteBuffer.wrap(arrN);

                buf.getInt(); // packet len
                int mUri = buf.getInt();
                buf.getShort(); // version

                switch (mUri) {
                case 26279939:
                case 26279937:
                    PIMSendMsg tmpMsg = new PIMSendMsg();
                    tmpMsg.unmarshall(arrN);

                    com.sankuai.xm.im.data.MsgInfo tmpMsgInfo = IMMsgHelper
                            .proto2MsgInfo(tmpMsg, mUid);
                    tmpMsgInfo.flag = -1;
                    mOffLineMsgs.add(tmpMsgInfo);
                    break;
                default:
                    break;
                }
            }
        }
    }

    private void reportPullFailure() {
        LogReport.getInstance().logEvent("imofer");
    }
    
    @Override
    public void run() {
        requestOfflineMsgs(mUid, mAppid, mDeviceType, mOrder, mOffset, mLimit);
    }
}
