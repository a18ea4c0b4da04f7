/*
 * Pulls a user's offline group messages over HTTP one page at a time and hands them to the offline
 * message helper of the shared IMMgr. run calls pullOfflineGrpMsgs with the current field values.
 * Each base64 entry of a page is decoded into a history response, and parseOfflineMsgs gathers its
 * group messages into mOffLineMsgs. A positive next offset is stored in mOffset and the same
 * instance is reposted, so paging carries on through shared fields. An empty page, a non-zero
 * result code, an exception or running out of retries ends with onPullOfflineGrpMsgFinished.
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
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.msgbox.PMsgHistoryRes;
import com.sankuai.xm.protobase.utils.AsyncExecutor;
import com.sankuai.xm.protobase.utils.HttpRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullOfflineGrpMsgTask implements Runnable{
    private IMMgr mImMgr = null;

    private long mUid = 0;
    private short mAppid = 0;
    private int mDeviceType = 0;
    private int mOrder = 0;
    private int mOffset = 0;
    private int mLimit = 0;
    private String mCookie = null;

    /**
     * Collects the group messages from every entry of one response, so they are delivered in one
     * call per page and then cleared before the next page.
     */
    private ArrayList<MsgInfo> mOffLineMsgs = new ArrayList<MsgInfo>();

    private int mRetries = 0;
    /**
     * Retry delays in milliseconds, used only after a null response body.
     */
    private int[] retry_times = {1 * 1000, 3 * 1000, 5 * 1000};

    public PullOfflineGrpMsgTask(IMMgr immgr, long uid, short appid, int deviceType, int order, int offset, int limit, String cookie) {
        mImMgr = immgr;

        mUid = uid;
        mAppid = appid;
        mDeviceType = deviceType;
        mOrder = order;
        mOffset = offset;
        mLimit = limit;
        mCookie = cookie;
    }

    /**
     * Maps the retry count to a delay: 0 gives 1000 ms, 1 gives 3000 ms, and 2 or more gives 5000
     * ms.
     */
    private int getRetryDelay(int index) {
        return index < 2 ? retry_times[index] : retry_times[2];
    }

    private void logPullStart() {
        Map<String, Object> extras = new HashMap<String , Object>();
        extras.put("offset", mOffset);
        extras.put("limit", mLimit);
        LogReport.getInstance().logEvent("gpofst", extras);
    }

    private void logPullFailed() {
        LogReport.getInstance().logEvent("gpofer");
    }

    private void logPullStats(int next, int count) {
        Map<String, Object> extras = new HashMap<String , Object>();
        extras.put("count", count);
        extras.put("next", next);
        LogReport.getInstance().logEvent("gpofss", extras);
    }

    private void pullOfflineGrpMsgs(long uid, short appid, int deviceType, int order, int offset, int limit) {
        boolean isTest =  mImMgr.getSDK().getLoginSDK().getUseTestEnv();
        // The endpoint depends on whether the login SDK is set to the test environment.
        String url = HttpConst.getUrl(isTest, 3);
        try {
            //log
            logPullStart();

            // The offset comes from mOffset via run, so a reposted run asks for the page after the
            // one just handled.
            JSONObject json = new JSONObject();
            json.put("u", uid);
            json.put("ai", appid);
            json.put("dt", deviceType);
            json.put("od", order);
            json.put("os", offset);
            json.put("lm", limit);
            json.put("svid", 401);

            HttpRequest.keepAlive(true);
            // Identity headers are built from the fields while the body uses the method arguments;
            // run passes those same fields, so they agree. Connect and read timeouts are both 5
            // seconds.
            HttpRequest request = HttpRequest.post(url).connectTimeout(5 * 1000).readTimeout(5 * 1000)
                    .header("Content-Type", "application/json")
                    .header("charset", "utf-8")
                    .header("u", Long.toString(mUid))
                    .header("ck", mCookie)
                    .header("ai", Short.toString(mAppid))
                    .header("dt", Integer.valueOf(deviceType))
                    .send(json.toString());

            String response = request.body();

            // Only a null body is retried; a body with a non-zero rescode skips both branches and
            // reaches the failure path at the end without a retry.
            if (response != null) {
                // 处理服务器响应
                JSONObjectWrapper retObject = new JSONObjectWrapper(response);
                int ret = retObject.getInt("rescode");
                if (ret == 0) {
                    JSONObjectWrapper data = retObject.getJsonObjectWrapper("data");
                    JSONArray res = data.getJsonArray("res");
                    int jsonArrayLen = 0;
                    // jsonArrayLen is assigned inside the condition, so a missing or empty res
                    // array counts as the end of the offline messages.
                    if (res != null && (jsonArrayLen = res.length()) != 0) {
                        for (int index = 0; index < jsonArrayLen; index++) {
                            String base64 = res.getString(index);
                            // Each entry is a base64 serialized PMsgHistoryRes that can hold
                            // several raw messages.
                            byte[] decodeBase64 = Base64.decode(base64, Base64.DEFAULT);
                            PMsgHistoryRes msgHistoryRes = new PMsgHistoryRes();
                            msgHistoryRes.unmarshall(decodeBase64);
                            byte[][] msgs = msgHistoryRes.getMsgs();
                            parseOfflineMsgs(msgs);
                        }
                        // 分页逻辑
                        int nextOffset = data.getInt("next");
                        // The size is read before the list is cleared, so the stats logged below
                        // report this page's count.
                        int count = mOffLineMsgs.size();
                        // The second argument to onOffLineGrpMsgs marks the last page: next = 0
                        // with 5 messages delivers the 5 with true and stops, while next = 40
                        // delivers them with false and reposts with offset 40.
                        if (!mOffLineMsgs.isEmpty()) {
                            //获取到离线消息
                            mImMgr.getOfflineMsgHelper().onOffLineGrpMsgs(mOffLineMsgs, nextOffset <= 0);
                            mOffLineMsgs.clear();
                        } else {
                            // A page whose entries hold no group messages still reports completion
                            // when it is the last page; otherwise paging simply continues.
                            if (nextOffset <= 0) {
                                //离线消息拉取完成
                                mImMgr.getOfflineMsgHelper().onPullOfflineGrpMsgFinished();
                            }
                        }

                        if (nextOffset > 0) {
                            IMLog.log("PullOfflineGrpMsgTask.run, next > 0, next=" + nextOffset);
                            mOffset = nextOffset;
                            // Reposting this instance after 1 second makes run read the updated
                            // mOffset.
                            AsyncExecutor.getInstance().postDelay(this, 1000);
                        }
                        logPullStats(nextOffset, count);
                        return ;
                    } else {
                        //离线消息拉取完成
                        mImMgr.getOfflineMsgHelper().onPullOfflineGrpMsgFinished();
                        // -1 and 0 in the stats mark a response with no entries.
                        logPullStats(-1, 0);
                        return;
                    }
                }
            } else if(mRetries < 3){
                // mRetries is raised after posting, so three null bodies in a row schedule retries
                // after 1, 3 and 5 seconds, and a fourth falls through to the failure path.
                logPullFailed();
                AsyncExecutor.getInstance().postDelay(this, getRetryDelay(mRetries));
                mRetries++;
                return;
            }
        } catch (Exception e) {
            IMLog.error("PullOfflineGrpMsgTask.run, e=" + e.getMessage());
        }

        // Reached on a non-zero rescode, on an exception, or on a null body once the three retries
        // are used up.
        logPullFailed();
        //离线消息拉取完成
        mImMgr.getOfflineMsgHelper().onPullOfflineGrpMsgFinished();
    }

    /**
     * Each raw message begins with a big-endian header of an int sequence, an int command and a
     * short app id. Only the command decides how the message is handled.
     */
    private void parseOfflineMsgs(byte[][] msgs) {
        if (msgs != null) {
            for (int i = 0; i < msgs.length; i++) {
                byte[] message = msgs[i];
                if (message != null && message.length != 0) {
                    ByteBuffer buffer = ByteBuffer.wrap(message);
                    int seq = buffer.getInt();
                    int cmd = buffer.getInt();
                    short appid = buffer.getShort();

                    // Only messages with this command value are converted; any other command is
                    // skipped without a log.
                    switch (cmd) {
                        case 26279939 : {
                            PIMSendGroupMsg grpMsg = new PIMSendGroupMsg();
                            // unmarshall receives the whole byte array, not the buffer positioned
                            // after the header.
                            grpMsg.unmarshall(message);

                            // The app id read from the header is passed along with the current
                            // user id.
                            MsgInfo msgInfo = IMMsgHelper.grpMsg2MsgInfo(grpMsg, appid, mUid);
                            msgInfo.flag = -1;
                            mOffLineMsgs.add(msgInfo);

                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    IMLog.error("PullOfflineGrpMsgTask.parseOfflineMsgs, some thing wrong in server");
                }
            }
        }
    }

    @Override
    public void run() {
        // Run uses the current fields, so a reposted task picks up the offset stored by the
        // previous page.
        pullOfflineGrpMsgs(mUid, mAppid, mDeviceType, mOrder, mOffset, mLimit);
    }
}
