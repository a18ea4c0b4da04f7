/*
 * Runs one chat list pull over HTTP and turns the reply into MsgInfo objects. The request carries
 * stamp, offset, order and limit. The reply's data.res is an array of Base64 strings, each a
 * PMsgHistoryRes holding raw message packets. Each packet is unmarshalled as a one-to-one or group
 * message and converted by IMMsgHelper. IMMgr.onPullChatList is called exactly once per run, after
 * the try.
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
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.msgbox.PMsgHistoryRes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Pulls the user's chats from the server: the latest message of each chat after stamp, from
 * offset, at most limit. The messages go to IMMgr.onPullChatList (null when the pull failed).
 */
public class PullChatListTask implements Runnable {
    private final IMMgr mMgr;
    private final long mUid;
    private final short mAppid;
    private final long mStamp;
    private final int mOffset;
    private final int mOrder;
    private final int mLimit;
    private final String mCookie;

    public PullChatListTask(IMMgr mgr, long uid, short appid, long stamp, int offset, int order, int limit, String cookie) {
        mMgr = mgr;
        mUid = uid;
        mAppid = appid;
        mStamp = stamp;
        mOffset = offset;
        mOrder = order;
        mLimit = limit;
        mCookie = cookie;
    }

    @Override
    public void run() {
        // Stays null unless the server answers rescode 0. A failed or thrown pull therefore
        // reports null, while a successful pull with no chats reports an empty list.
        ArrayList<MsgInfo> list = null;
        try {
            JSONObject json = new JSONObject();
            json.put("u", mUid);
            json.put("ai", mAppid);
            json.put("ts", mStamp);
            json.put("os", mOffset);
            json.put("od", mOrder);
            json.put("lm", mLimit);
            json.put("svid", 401);
            JSONObjectWrapper root = ImHttp.post(HttpConst.getUrl(mMgr.getSDK().getLoginSDK().getUseTestEnv(), HttpConst.TYPE_CHAT_LIST),
                    mUid, mAppid, mCookie, json);
            if (root.getInt("rescode") == 0) {
                list = new ArrayList<>();
                JSONArray res = root.getJsonObjectWrapper("data").getJsonArray("res");
                // A null res array ends the loop at once, leaving the list empty.
                for (int i = 0; res != null && i < res.length(); i++) {
                    PMsgHistoryRes history = new PMsgHistoryRes();
                    history.unmarshall(Base64.decode(res.getString(i), Base64.DEFAULT));
                    for (byte[] packet : history.getMsgs()) {
                        // The uri is the 4-byte int at byte offset 4 of the packet; it picks the
                        // packet class before anything is unmarshalled.
                        int uri = ByteBuffer.wrap(packet).getInt(4);
                        if (uri == 26279937) {
                            PIMSendMsg msg = new PIMSendMsg();
                            msg.unmarshall(packet);
                            list.add(IMMsgHelper.proto2MsgInfo(msg, mUid));
                        } else if (uri == 26279939) {
                            PIMSendGroupMsg msg = new PIMSendGroupMsg();
                            msg.unmarshall(packet);
                            list.add(IMMsgHelper.grpMsg2MsgInfo(msg, mAppid, mUid));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A throw part way through leaves list as it was, so messages decoded before it are
            // still passed on.
            IMLog.error("PullChatListTask.run, e=" + e);
        }
        mMgr.onPullChatList(list);
    }
}
