/*
 * Fetches group messages for sync over HTTP, page by page, acknowledges them per sender through
 * IMMgr and passes them to the sync message helper. run calls syncGrpMsgs with the current fields.
 * Each base64 entry in the response is decoded into a history response and handed to
 * parseSyncGrpMsgs, which acks and delivers that entry's messages before the next entry is read. A
 * positive next offset is saved in mOffset and the task reposts itself after 2 seconds. Null
 * bodies are retried up to three times, while a non-zero result code or an empty page ends the run
 * with no callback.
 */
package com.sankuai.xm.im.http.task;

import android.util.Base64;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.http.HttpConst;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.im.util.JSONObjectWrapper;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.msgbox.PMsgHistoryRes;
import com.sankuai.xm.protobase.utils.AsyncExecutor;
import com.sankuai.xm.protobase.utils.HttpRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncGrpMsgTask implements Runnable{
    private IMMgr mImMgr = null;

    private long mUid = 0;
    private short mAppid = 0;
    private int mDeviceType = 0;
    private int mOrder = 0;
    private int mOffset = 0;
    private int mLimit = 0;
    private String mCookie = null;

    private int mRetries = 0;
    /**
     * Retry delays in milliseconds, used only when the response body is null.
     */
    private int[] retry_times = {1 * 1000, 3 * 1000, 5 * 1000};

    public SyncGrpMsgTask(IMMgr immgr, long uid, short appid, int deviceType, int order, int offset, int limit, String cookie) {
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
     * Clamps the index: 0 gives 1000 ms, 1 gives 3000 ms, and 2 or more gives 5000 ms.
     */
    private int getRetryDelay(int index) {
        return index < 2 ? retry_times[index] : retry_times[2];
    }

    private void syncGrpMsgs(long uid, short appid, int deviceType, int order, int offset, int limit) {
        boolean isTest =  mImMgr.getSDK().getLoginSDK().getUseTestEnv();
        // The endpoint depends on the login SDK's test environment flag.
        String url = HttpConst.getUrl(isTest, 8);
        try {
            JSONObject json = new JSONObject();
            json.put("u", uid);
            json.put("ai", appid);
            json.put("dt", deviceType);
            json.put("od", order);
            json.put("os", offset);
            json.put("lm", limit);
            json.put("svid", 401);

            // Logs the full request body and uid before sending, for tracing paged runs.
            IMLog.log("SyncGrpMsgTask.run, url=" + url + ", json=" + json.toString() + ", uid=" + mUid);
            HttpRequest.keepAlive(true);
            HttpRequest request = HttpRequest.post(url).connectTimeout(5 * 1000).readTimeout(5 * 1000)
                    .header("Content-Type", "application/json")
                    .header("charset", "utf-8")
                    .header("u", Long.toString(mUid))
                    .header("ck", mCookie)
                    .header("ai", Short.toString(mAppid))
                    .header("dt", Integer.valueOf(deviceType))
                    .send(json.toString());

            String response = request.body();
            // Only a null body leads to a retry; a non-zero rescode or a missing or empty res
            // array leaves without any callback.
            if (response != null) {
                IMLog.log("SyncGrpMsgTask.run, result=" + response);
                // 处理服务器响应
                JSONObjectWrapper retObject = new JSONObjectWrapper(response);
                int ret = retObject.getInt("rescode");
                if (ret == 0) {
                    JSONObjectWrapper data = retObject.getJsonObjectWrapper("data");
                    JSONArray res = data.getJsonArray("res");
                    if (res != null && res.length() != 0) {
                        // Each entry is parsed, acked and delivered on its own, so one page can
                        // cause several helper calls.
                        for (int index = 0; index < res.length(); index++) {
                            String base64 = res.getString(index);
                            byte[] decodeBase64 = Base64.decode(base64,Base64.DEFAULT);
                            PMsgHistoryRes msgHistoryRes = new PMsgHistoryRes();
                            msgHistoryRes.unmarshall(decodeBase64);
                            byte[][] msgs = msgHistoryRes.getMsgs();
                            parseSyncGrpMsgs(msgs);
                        }
                        // A next of 0 or less means no more pages, and the task is not reposted.
                        int next = data.getInt("next");
                        if (next > 0) {
                            IMLog.log("SyncGrpMsgTask.run, next > 0, next=" + next);
                            mOffset = next;
                            // Reposting the same instance makes run send the new offset; next =
                            // 100 gives a request with offset 100 about 2 seconds later.
                            AsyncExecutor.getInstance().postDelay(this, 2 * 1000);
                        }
                        return;
                    }
                }
            } else if(mRetries < 3){
                // After three null bodies (1, 3 and 5 s) the fourth falls out of both branches and
                // the task ends.
                AsyncExecutor.getInstance().postDelay(this, getRetryDelay(mRetries));
                mRetries++;
                return;
            }
        } catch (Exception e) {
            IMLog.error("SyncGrpMsgTask.run, e=" + e.getMessage());
        }
    }

    private void parseSyncGrpMsgs(byte[][] msgs) {
        if (msgs != null) {
            // Groups message ids by sender uid so that each sender gets one ack call per entry.
            Map<Long, ArrayList<Long>> msgIds = new HashMap<Long, ArrayList<Long>>();
            ArrayList<MsgInfo> pushMsgs = new ArrayList<MsgInfo>();
            for (int i = 0; i < msgs.length; i++) {
                byte[] message = msgs[i];
                if (message != null && message.length != 0) {
                    ByteBuffer buffer = ByteBuffer.wrap(message);
                    // Reads the big-endian header of int sequence, int command and short app id;
                    // the app id is used in the conversion below.
                    int seq = buffer.getInt();
                    int cmd = buffer.getInt();
                    short appid = buffer.getShort();

                    switch (cmd) {
                        // Only this command value is converted; other commands are skipped.
                        case 26279939 : {
                            PIMSendGroupMsg grpMsg = new PIMSendGroupMsg();
                            // The whole array, header included, is given to unmarshall.
                            grpMsg.unmarshall(message);

                            MsgInfo msgInfo = IMMsgHelper.grpMsg2MsgInfo(grpMsg, appid, mUid);
                            msgInfo.flag = -1;
                            pushMsgs.add(msgInfo);

                            // Starts a list on a sender's first message and appends to it after
                            // that; ids 1 and 2 from sender A and id 3 from B give A to [1, 2] and
                            // B to [3].
                            if(!msgIds.containsKey(grpMsg.getFromUid())) {
                                ArrayList<Long> msgList = new ArrayList<Long>();
                                msgList.add(grpMsg.getMsgId());
                                msgIds.put(grpMsg.getFromUid(), msgList);
                            } else {
                                ArrayList<Long> msgList = msgIds.get(grpMsg.getFromUid());
                                msgList.add(grpMsg.getMsgId());
                            }
                            break;
                        }

                        default:
                            break;
                    }

                } else {
                    IMLog.error("SyncGrpMsgTask.parseSyncMsgs, some thing wrong in server");
                }
            }

            // 回ack
            if (!msgIds.isEmpty()) {
                Set<Map.Entry<Long, ArrayList<Long>>> set = msgIds.entrySet();
                Iterator<Map.Entry<Long, ArrayList<Long>>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<Long, ArrayList<Long>> entry = it.next();
                    long fromId = entry.getKey();
                    ArrayList<Long> msgList = entry.getValue();
                    // One ack per sender list, in HashMap iteration order, which is not defined;
                    // the example above gives ackSyncGrpMsgs([1, 2]) and ackSyncGrpMsgs([3]) in
                    // either order.
                    mImMgr.ackSyncGrpMsgs(msgList);
                }
            }

            // Delivery comes after the acks and happens only if at least one group message was
            // parsed from this entry.
            if (!pushMsgs.isEmpty()) {
                mImMgr.getSyncMsgHelper().onSyncGrpMsg(pushMsgs);
            }
        }
    }

    @Override
    public void run() {
        // Uses the current fields, so after a repost the request carries the offset saved from the
        // previous page.
        syncGrpMsgs(mUid, mAppid, mDeviceType, mOrder, mOffset, mLimit);
    }

}
