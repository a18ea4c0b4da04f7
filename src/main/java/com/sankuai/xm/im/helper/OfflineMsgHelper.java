/*
 * Drives the offline-message pull for the logged-in user. pullOffLine first posts a sync-read
 * request. onOffLineSyncRead stores a server-adjusted stamp on success or, when async, falls back
 * to pulling both personal and group offline messages. Those results arrive in onOffLineMsgs and
 * onOffLineGrpMsgs, which acknowledge messages already stored (matched by uuid), queue the rest
 * for a batch DB insert, refresh the chat list, post a receive callback and optionally start
 * downloads. Two static flags track whether each pull is running, and per-user SharedPreferences
 * values decide whether message ids are recorded in the two in-memory maps, which the finish
 * handlers empty.
 */
package com.sankuai.xm.im.helper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSharedPreference;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBBatchAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBBatchAddMsgTask;
import com.sankuai.xm.im.http.task.PullOffLineMsgTask;
import com.sankuai.xm.im.http.task.PullOfflineGrpMsgTask;
import com.sankuai.xm.im.http.task.PullOfflineSyncReadTask;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.proto.im.PIMSyncRead;
import com.sankuai.xm.protobase.ProtoWorker;
import com.sankuai.xm.protobase.utils.AsyncExecutor;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//离线消息助手类
public class OfflineMsgHelper {

    /**
     * Map key pairing a chat id with its category; equals and hashCode compare both fields, so a
     * key built fresh for each message in addOfflineMsgId still finds the entry created for an
     * earlier message of the same chat.
     */
    private static class OfflineChatKey {
        public long chatId;
        public short category;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OfflineChatKey that = (OfflineChatKey) o;

            if (category != that.category) return false;
            return chatId == that.chatId;
        }

        @Override
        public int hashCode() {
            // Folds the high 32 bits of chatId into the low ones, then mixes in category; e.g.
            // chatId 5 and category 1 give 5 * 31 + 1 = 156.
            return (int)(chatId ^ (chatId >>> 32)) * 31 + category;
        }
    }

    //IMMgr
    private IMMgr mIMMgr = null;

    /**
     * Message ids recorded during a personal offline pull, grouped per chat; filled by
     * addOfflineMsgId and emptied by onPullOfflineMsgFinished.
     */
    private ConcurrentHashMap<OfflineChatKey, ArrayList<Long>> mOffLineMsgIds;
    /**
     * Group counterpart, keyed directly by the message's slId and emptied by
     * onPullOfflineGrpMsgFinished.
     */
    private ConcurrentHashMap<Long, ArrayList<Long>> mGrpOffLineMsgIds;

    // IM SDK 登录时触发拉取离线消息, 此标识是否已拉取结束
    private static boolean isPullOfflineFinished = true;
    /**
     * Both flags are static, so every instance of this helper shares one pull state;
     * pullOfflineAllMsgs sets them false and the matching finish handler sets each back to true.
     */
    private static boolean isPullGrpOfflineFinished = true;
    // 一周的毫秒数
    private static final long ONE_WEEK = 7 * 24 * 3600 * 1000L;

    public OfflineMsgHelper(IMMgr imMgr) {
        mOffLineMsgIds = new ConcurrentHashMap<OfflineChatKey, ArrayList<Long>>();
        mGrpOffLineMsgIds = new ConcurrentHashMap<Long, ArrayList<Long>>();
        mIMMgr = imMgr;
    }

    //记录离线消息的msgId
    private void addOfflineMsgId(MsgInfo msgInfo){
        try {
            // Only categories 2 and 1 are recorded, each only while its per-user check value is
            // still 0; any other category is ignored.
            if (msgInfo.category == 2) {
                if(isGrpOfflineCheckPassed()){
                    // An existing list for the chat is appended in place; otherwise a one-element
                    // list is created and stored under the chat id.
                    if(mGrpOffLineMsgIds.containsKey(msgInfo.slId)){
                        ArrayList<Long> msgIds = mGrpOffLineMsgIds.get(msgInfo.slId);
                        msgIds.add(msgInfo.msgId);
                    }else{
                        ArrayList<Long> msgIds = new ArrayList<Long>();
                        msgIds.add(msgInfo.msgId);
                        mGrpOffLineMsgIds.put(msgInfo.slId, msgIds);
                    }
                }
            }else if(msgInfo.category == 1){
                if(isOfflineCheckPassed()){
                    // The key is rebuilt per message and matches an existing entry because
                    // OfflineChatKey compares by value.
                    OfflineChatKey offlineChatKey = new OfflineChatKey();
                    offlineChatKey.chatId = msgInfo.slId;
                    offlineChatKey.category = 1;
                    if(mOffLineMsgIds.containsKey(offlineChatKey)){
                        ArrayList<Long> msgIds = mOffLineMsgIds.get(offlineChatKey);
                        msgIds.add(msgInfo.msgId);
                    }else{
                        ArrayList<Long> msgIds = new ArrayList<Long>();
                        msgIds.add(msgInfo.msgId);
                        mOffLineMsgIds.put(offlineChatKey, msgIds);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            IMLog.error("OffLineMsgHelper.addMsgId, ex=" + e.toString());
        }
    }

    /**
     * Passes while the per-user value is missing or 0; after onPullOfflineGrpMsgFinished stores 1
     * for this uid, group message ids are no longer recorded.
     */
    private boolean isGrpOfflineCheckPassed() {
        boolean pass = false;
        String userId = "IM-GRP-OFFLINE-CHECK-LOSS_" + mIMMgr.getMyUid();
        SharedPreferences sp = IMSharedPreference.getInstance();
        if (sp.getInt(userId, 0) == 0) {
            pass = true;
        }
        return pass;
    }

    /**
     * Writes under the same per-uid key that isGrpOfflineCheckPassed reads, committing through
     * IMSharedPreference.apply.
     */
    private void setGrpOfflineCheckLoss(int index) {
        String userId = "IM-GRP-OFFLINE-CHECK-LOSS_" + mIMMgr.getMyUid();
        SharedPreferences.Editor edit = IMSharedPreference.getInstance().edit();
        if (edit != null) {
            IMSharedPreference.apply(edit.putInt(userId, index));
        }
    }

    /**
     * Personal counterpart of setGrpOfflineCheckLoss, using the key prefix that
     * isOfflineCheckPassed reads.
     */
    private void setOfflineCheckLoss(int index) {
        String userId = "IM-OFFLINE-CHECK-LOSS_" + mIMMgr.getMyUid();
        if (!TextUtils.isEmpty(userId)) {
            SharedPreferences.Editor edit = IMSharedPreference.getInstance().edit();
            if (edit != null) {
                IMSharedPreference.apply(edit.putInt(userId, index));
            }
        }
    }

    /**
     * Same rule as isGrpOfflineCheckPassed, applied to personal messages.
     */
    private boolean isOfflineCheckPassed() {
        boolean pass = false;
        String userId = "IM-OFFLINE-CHECK-LOSS_" + mIMMgr.getMyUid();
        SharedPreferences sp = IMSharedPreference.getInstance();
        if (sp.getInt(userId, 0) == 0) {
            pass = true;
        }
        return pass;
    }

    public boolean isPullGrpOfflineFinished() {
        return isPullGrpOfflineFinished;
    }

    public boolean isPullOfflineFinished() {
        return isPullOfflineFinished;
    }

    //处理离线群消息
    public void onOffLineGrpMsgs(ArrayList<MsgInfo> msg, boolean async) {
        IMLog.log("ImMgr.onOffLineGrpMsgs, len="+msg.size());
        ArrayList<MsgInfo> newMsgs = new ArrayList<MsgInfo>();
        ArrayList<Long> dupGrpMsgs = new ArrayList<Long>();
        ArrayList<MsgInfo> downloadMsgs = new ArrayList<MsgInfo>();
        // Counts messages queued for auto-download; because the test is num <= 20 and the
        // increment follows the add, up to 21 qualify, the 21st being added while num is 20.
        int num = 0;
        for (MsgInfo msgInfo : msg) {
            // Entries of any other category are skipped entirely, neither stored nor acknowledged.
            if (msgInfo.category == 2) {
                // 重复消息判断
                if (DBService.getInstance().getGrpMsgTable().getGrpMsg(msgInfo.msgUuid) == null) {
                    // A uuid absent from the group table marks a new message, which goes through
                    // checkMsgStatus before its fields are reset.
                    mIMMgr.checkMsgStatus(msgInfo);
                    // 置消息文件状态为默认状态
                    msgInfo.fileStatus = 11;
                    msgInfo.flag = -1;
                    // Only these message types count toward the download cap; other types are
                    // still stored but not downloaded here.
                    switch (msgInfo.msgtype) {
                        case 2:
                            if (num <= 20) {
                                downloadMsgs.add(msgInfo);
                                num++;
                            }
                            break;
                        case 4:
                            if (num <= 20) {
                                downloadMsgs.add(msgInfo);
                                num++;
                            }
                            break;
                        case 14:
                            if (num <= 20) {
                                downloadMsgs.add(msgInfo);
                                num++;
                            }
                            break;
                        case 41:
                            if (num <= 20) {
                                downloadMsgs.add(msgInfo);
                                num++;
                            }
                            break;
                        case 49:
                            if (num <= 20) {
                                downloadMsgs.add(msgInfo);
                                num++;
                            }
                            break;
                        default:
                            break;
                    }
                    newMsgs.add(msgInfo);
                } else {
                    dupGrpMsgs.add(msgInfo.msgId);
                }
                // Recorded whether new or duplicate, so duplicates also enter the offline id map.
                addOfflineMsgId(msgInfo);
            }
        }
        //ack dup grpmsgs
        if (!dupGrpMsgs.isEmpty()) {
            IMLog.log("ImMgr.onOffLineGrpMsgs.dupGrpMsgs, len="+dupGrpMsgs.size());
            // Duplicates are acknowledged instead of being stored again.
            mIMMgr.ackGrpMsgs(dupGrpMsgs);
        }
        //write new grpmsgs to DB
        if (!newMsgs.isEmpty()) {
            // The insert is posted to ProtoWorker rather than run here, so it may not have
            // finished when this method returns.
            DBBatchAddGrpMsgTask arrytm = new DBBatchAddGrpMsgTask(newMsgs, mIMMgr, true);
            ProtoWorker.getInstance().post(arrytm);
        }
        //update grp chatlist
        mIMMgr.updateGrpChatList(newMsgs, async);
        //Callback
        ArrayList imMsg = new ArrayList();
        for (MsgInfo msgInfo : newMsgs) {
            imMsg.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
        }
        // Posted even when newMsgs is empty, carrying an empty list.
        CBOnRecvMessageTask cbtm = new CBOnRecvMessageTask(mIMMgr, imMsg);
        ProtoWorker.getInstance().post(cbtm);
        // 自动下载
        if (mIMMgr.getAutoDownload()) {
            // Passes only the capped subset chosen above, whereas onOffLineMsgs passes every new
            // message.
            mIMMgr.download(downloadMsgs);
        }
    }

    //处理p2p离线消息
    public void onOffLineMsgs(ArrayList<MsgInfo> msg, boolean async){
        // Mirrors onOffLineGrpMsgs for category 1 against the personal message table, without a
        // per-type download cap.
        IMLog.log("ImMgr.onOffLineMsgs, len="+msg.size());
        ArrayList<MsgInfo> newMsgs = new ArrayList<MsgInfo>();
        ArrayList<Long> dupMsgs = new ArrayList<Long>();
        for (MsgInfo msgInfo : msg) {
            if(msgInfo.category == 1){
                //重复消息判断
                if (DBService.getInstance().getMsgTable().getMsg(msgInfo.msgUuid) == null) {
                    mIMMgr.checkMsgStatus(msgInfo);
                    // 置消息文件状态为默认状态
                    msgInfo.fileStatus = 11;
                    msgInfo.flag = -1;
                    String msgUuid = msgInfo.msgUuid;
                    newMsgs.add(msgInfo);
                } else {
                    dupMsgs.add(msgInfo.msgId);
                }
                //addMsgId
                addOfflineMsgId(msgInfo);
            }
        }
        //ack dup msgs
        if (!dupMsgs.isEmpty()) {
            IMLog.log("ImMgr.onOffLineMsgs.dupMsgs, len="+dupMsgs.size());
            mIMMgr.ackIMMsgs(dupMsgs);
        }
        //write new msgs to DB
        if (!newMsgs.isEmpty()) {
            DBBatchAddMsgTask arrytm = new DBBatchAddMsgTask(newMsgs, mIMMgr, true);
            ProtoWorker.getInstance().post(arrytm);
        }
        //update chatlist
        mIMMgr.updateChatList(newMsgs, async);
        //Callback
        ArrayList imMsg = new ArrayList();
        for (MsgInfo msgInfo : newMsgs) {
            imMsg.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
        }
        CBOnRecvMessageTask cbtm = new CBOnRecvMessageTask(mIMMgr, imMsg);
        ProtoWorker.getInstance().post(cbtm);
        // 自动下载
        if (mIMMgr.getAutoDownload()) {
            mIMMgr.download(newMsgs);
        }
    }

    public void onOffLineSyncRead(int rescode, PIMSyncRead res, boolean async) {
        // 处理结果
        if ((rescode == 0) && (res != null)) {
            // Taken before onPIMSyncRead runs and adjusted to server time; this value becomes the
            // base of the next pullOfflineSyncRead.
            long stamp = mIMMgr.getSDK().getLoginSDK().adjustByServerStamp(System.currentTimeMillis());
            int count = mIMMgr.onPIMSyncRead(res, async);
            LogReport.getInstance().logEvent("imscss", "count", count);
            // 记录同步已读时间戳
            SharedPreferences.Editor edit = IMSharedPreference.getInstance().edit();
            if (edit != null) {
                IMSharedPreference.apply(edit.putLong("sync_read_stamp", stamp));
            }
        } else {
            // 同步已读拉取失败
            IMLog.log("OfflineMsgHelper.onOffLineSyncRead,rescode=" + rescode);
            LogReport.getInstance().logEvent("imscer");
            // 异步时拉取全部离线消息
            if(async){
                pullOfflineAllMsgs(mIMMgr.getMyUid());
            }
        }
    }

    // 离线群消息拉取结束
    public void onPullOfflineGrpMsgFinished() {
        // Set before the listener call, so a listener that checks isPullGrpOfflineFinished already
        // sees true.
        isPullGrpOfflineFinished = true;
        mIMMgr.getSDK().getListener().onPullOfflineGrpMsgFinished();
        for(Map.Entry<Long, ArrayList<Long>> entry : mGrpOffLineMsgIds.entrySet()){
            entry.getValue().clear();
        }
        // After the map is emptied, storing 1 for this uid stops addOfflineMsgId from recording
        // further group ids.
        mGrpOffLineMsgIds.clear();
        // 将离线消息碎片检查设成成功拉取
        setGrpOfflineCheckLoss(1);
    }

    public void onPullOfflineMsgFinished() {
        isPullOfflineFinished = true;
        mIMMgr.getSDK().getListener().onPullOfflineMsgFinished();

        for(Map.Entry<OfflineChatKey, ArrayList<Long>> entry : mOffLineMsgIds.entrySet()){
            OfflineChatKey key = entry.getKey();
            entry.getValue().clear();
        }
        mOffLineMsgIds.clear();
        // 将离线消息碎片检查设成成功拉取
        setOfflineCheckLoss(1);
    }

    /**
     * Starts only the sync-read request; within this class the full pull is reached from
     * onOffLineSyncRead on an async failure.
     */
    public void pullOffLine(long uid, boolean async) {
        pullOfflineSyncRead(uid, async);
    }

    // 拉取离线个人和群消息
    public void pullOfflineAllMsgs(long uid) {
        // Both flags drop to false before either task is posted, so a task that finishes quickly
        // cannot have its finished state overwritten afterwards.
        isPullGrpOfflineFinished = false;
        isPullOfflineFinished = false;
        pullOfflineMsg(uid);
        pullOfflineGrpMsg(uid);
    }

    // 拉取离线群消息
    public void pullOfflineGrpMsg(long uid) {
        short appId = LoginMyInfo.getInstance().getAppId();
        String token = LoginMyInfo.getInstance().getCookie();
        // Uses the app id and cookie held by LoginMyInfo and is posted to AsyncExecutor rather
        // than run inline; the personal request below is built the same way.
        PullOfflineGrpMsgTask pullOfflineMsg = new PullOfflineGrpMsgTask(mIMMgr, uid, appId, 1, 0, 0, 200, token);
        AsyncExecutor.getInstance().post(pullOfflineMsg);
    }

    // 拉取离线个人消息
    public void pullOfflineMsg(long uid) {
        short appId = LoginMyInfo.getInstance().getAppId();
        String token = LoginMyInfo.getInstance().getCookie();
        PullOffLineMsgTask pullOfflineMsg = new PullOffLineMsgTask(mIMMgr, uid, appId, 1, 0, 0, 200, token);
        AsyncExecutor.getInstance().post(pullOfflineMsg);
    }

    // 拉取同步已读
    public void pullOfflineSyncRead(long uid, boolean async) {
        // Async callers wait 1000 ms before the request runs; non-async callers get no delay.
        int delay = 1000;
        if (!async) {
            delay = 0;
        }
        final short appid = mIMMgr.getSDK().getLoginSDK().getAppid();
        final String cookie = mIMMgr.getSDK().getLoginSDK().getCookie();
        long stamp = IMSharedPreference.getInstance().getLong("sync_read_stamp", 0);
        // 时间戳回退一周
        if (stamp > ONE_WEEK) {
            stamp = stamp - ONE_WEEK;
        }
        PullOfflineSyncReadTask task = new PullOfflineSyncReadTask(mIMMgr, uid, appid, 1, cookie, stamp);

        AsyncExecutor.getInstance().postDelay(task, delay);
        // 埋点
        LogReport.getInstance().logEvent("imscst");
    }
}
