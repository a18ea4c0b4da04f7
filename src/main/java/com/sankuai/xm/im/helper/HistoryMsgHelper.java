/*
 * Pulls past one-to-one and group messages from the server and stores those not yet in the local
 * database. Each pull method reads app id, cookie and uid from LoginMyInfo, builds a pull task and
 * posts it to AsyncExecutor. Group pulls also need a group jts. They reuse the value kept in
 * IMSharedPreference if it was fetched less than 30 minutes ago. Otherwise a GrpJoinJtsGetTask
 * fetches it and hands the waiting pull to onGrpJoinJtsGetRes. The onQuery...Res methods drop
 * already-stored messages, queue a batch insert on ProtoWorker and notify IMMgr; mQueryGJtsStamp
 * is the only mutable state.
 */
package com.sankuai.xm.im.helper;

import android.util.Log;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSharedPreference;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBBatchAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBBatchAddMsgTask;
import com.sankuai.xm.im.db.task.DBClearGrpMsgsByTimeTask;
import com.sankuai.xm.im.db.task.DBClearMsgsByTimeTask;
import com.sankuai.xm.im.http.task.GrpJoinJtsGetTask;
import com.sankuai.xm.im.http.task.PullHistoryMsgBaseTask;
import com.sankuai.xm.im.http.task.PullHistoryMsgByMidsTask;
import com.sankuai.xm.im.http.task.PullHistoryMsgByTimeTask;
import com.sankuai.xm.im.http.task.PullHistoryMsgsByMsgIdTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.protobase.ProtoWorker;
import com.sankuai.xm.protobase.utils.AsyncExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Im模块辅助类：拉取历史消息
 */
public class HistoryMsgHelper {
    private static final String TAG = "HistoryMsgHelper";
    /**
     * Per-request message cap. The by-time pulls clamp their limit to it, the by-mids checks pass
     * it as their limit, and clearOldMsg acts only on lists at least this long.
     */
    private static final int HISTORY_LIMIT = 100;
    /**
     * 30 minutes in milliseconds (30 * 60 * 1000 = 1,800,000). A group's stored jts is reused only
     * if it was fetched less than this long ago.
     */
    private static final long GJTS_QUERY_INTERVAL = 30 * 60 * 1000;
    private IMMgr mIMMgr;

    /**
     * Maps each group id to the currentTimeMillis of its last successful jts fetch. Only
     * onGrpJoinJtsGetRes writes it, and release empties it.
     */
    private ConcurrentHashMap<Long, Long> mQueryGJtsStamp = new ConcurrentHashMap<Long, Long>();

    public HistoryMsgHelper(final IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    /**
     * Reports an "hstyst" event: the conversation id goes under "uid", the anchor message id under
     * "mid" and the requested count under "limit".
     */
    private void logHistoryQuery(long msgId, long qSid, int size) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("uid", qSid);
        values.put("mid", msgId);
        values.put("limit", size);
        LogReport.getInstance().logEvent("hstyst", values);
    }

    /**
     * Acts only on a full page (size >= HISTORY_LIMIT). It finds the message with the smallest
     * sstamp and posts a clear-by-time task built from that message, for the group table or the
     * single table depending on grp. Example: 100 messages with sstamp 500..599 give the oldest as
     * 500.
     */
    private void clearOldMsg(boolean grp, ArrayList<MsgInfo> msgList) {
        if (msgList != null && msgList.size() >= HISTORY_LIMIT) {
            MsgInfo oldestMsg = null;
            for (int i = 0; i < msgList.size(); ++i) {
                MsgInfo tMsg = msgList.get(i);
                // On equal sstamp the earlier list entry is kept, because the candidate is
                // replaced only by a strictly smaller stamp.
                oldestMsg = null == oldestMsg ? tMsg : oldestMsg.sstamp > tMsg.sstamp ? tMsg : oldestMsg;
            }
            if (oldestMsg != null) {
                IMLog.log(TAG + ".clearOldMsg, oldest=" + oldestMsg.toString());
                ProtoWorker.getInstance().post(grp ? new DBClearGrpMsgsByTimeTask(oldestMsg) : new DBClearMsgsByTimeTask(oldestMsg));
            }
        }
    }

    /**
     * 检查缺失的群消息
     */
    public void checkGrpHistoryMsgLoss(long gid, ArrayList<Long> msgIdList) {
        short appId = LoginMyInfo.getInstance().getAppId();
        String cookie = LoginMyInfo.getInstance().getCookie();
        long fromUid = LoginMyInfo.getInstance().getUid();
        // Pulls the given message ids for group gid at most HISTORY_LIMIT at a time, with the sid
        // slot set to 0.
        PullHistoryMsgByMidsTask pullTask = new PullHistoryMsgByMidsTask(mIMMgr, fromUid,appId, msgIdList, 0, HISTORY_LIMIT, cookie, 0L, gid, appId);
        // Jts cache check. If the stamp is 20 minutes old, the pull is posted at once with the
        // stored jts. If it is 40 minutes old or missing, a GrpJoinJtsGetTask is posted carrying
        // pullTask, and the pull only starts from onGrpJoinJtsGetRes.
        if (mQueryGJtsStamp.containsKey(gid)) {
            long time = mQueryGJtsStamp.get(gid).longValue();
            if ((System.currentTimeMillis() - time) < GJTS_QUERY_INTERVAL) {
                // Falls back to 0 if nothing is stored for this group.
                long gJts = IMSharedPreference.getInstance().getLong("grp_jts_" + gid, 0);
                pullTask.setGrpJts(gJts);
                AsyncExecutor.getInstance().post(pullTask);
                return;
            }
        }
        AsyncExecutor.getInstance().post(new GrpJoinJtsGetTask(this, fromUid, appId, cookie, gid, pullTask));
    }

    /**
     * 检查缺失的单聊消息
     */
    public void checkHistoryMsgLoss(long sid, short sType, ArrayList<Long> msgIdList) {
        short appId = LoginMyInfo.getInstance().getAppId();
        String cookie = LoginMyInfo.getInstance().getCookie();
        long fromUid = LoginMyInfo.getInstance().getUid();
        // Single chat uses sid and sType with gid 0. It needs no jts, so it is posted directly.
        PullHistoryMsgByMidsTask pullTask = new PullHistoryMsgByMidsTask(mIMMgr, fromUid,appId, msgIdList, 0, HISTORY_LIMIT, cookie, sid, 0L, sType);
        AsyncExecutor.getInstance().post(pullTask);
    }

    /**
     * 得到IMMgr
     *
     * @return {@link IMMgr}
     */
    public IMMgr getIMMgr() {
        return this.mIMMgr;
    }

    /**
     * 加入群groupjoinjts回包
     *
     * @param res            结果
     * @param gid            长id
     * @param gJts           群jts
     * @param pullHistoryMsgBaseTask 实体类
     */
    public void onGrpJoinJtsGetRes(int res, long gid, long gJts, PullHistoryMsgBaseTask pullHistoryMsgBaseTask) {
        // Success with a nonzero jts: persist it under "grp_jts_<gid>", stamp the time so pulls in
        // the next 30 minutes skip the fetch, then start the waiting pull with the fresh value.
        if (0 == res && 0 != gJts) {
            IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putLong("grp_jts_" + gid, gJts));
            mQueryGJtsStamp.put(gid, System.currentTimeMillis());
            if (null != pullHistoryMsgBaseTask) {
                pullHistoryMsgBaseTask.setGrpJts(gJts);
                AsyncExecutor.getInstance().post(pullHistoryMsgBaseTask);
                return ;
            }
        } else {
            // On failure or a zero jts, falls back to a previously stored jts without refreshing
            // the stamp, so the next pull fetches again.
            long gJts2 = IMSharedPreference.getInstance().getLong("grp_jts_" + gid, 0);
            if (0 != gJts2 && null != pullHistoryMsgBaseTask) {
                pullHistoryMsgBaseTask.setGrpJts(gJts2);
                AsyncExecutor.getInstance().post(pullHistoryMsgBaseTask);
                return ;
            }
        }
        // Reached when no usable jts exists or no pull task was supplied, including a successful
        // fetch with a null task. It reports "hstyer" and tells IMMgr the query failed (code 1, no
        // messages).
        LogReport.getInstance().logEvent("hstyer");
        mIMMgr.notifyQueryGrpMessageRes(1,gid, null);
    }

    /**
     * 查询群历史消息实体类回包
     *
     * @param res        结果
     * @param sid        长id
     * @param msgInfoList    msgInfo集合
     * @param clearBefore 是否先清除旧消息
     */
    public void onQueryHistoryGrpMsgsRes(int res, long sid, ArrayList<MsgInfo> msgInfoList, boolean clearBefore) {
        // A nonzero res is reported as failure (1). A null or empty list is reported as success
        // (0) with a null list.
        if (res != 0) {
            mIMMgr.notifyQueryGrpMessageRes(1, sid, null);
        } else {
            if (null == msgInfoList || msgInfoList.isEmpty()) {
                mIMMgr.notifyQueryGrpMessageRes(0, sid, null);
            } else {
                // The clear runs before filtering, so it sees the whole server page, including
                // messages already stored.
                if (clearBefore) {
                    clearOldMsg(true, msgInfoList);
                }
                // Only messages whose uuid has no row in the group table are stored and reported.
                // If all of them are already stored, an empty batch task is still posted and an
                // empty, non-null list is notified.
                ArrayList<MsgInfo> noDBMsgList = new ArrayList<MsgInfo>();
                for (MsgInfo msgInfo : msgInfoList) {
                    // One synchronous table lookup per message, on the caller's thread.
                    if(DBService.getInstance().getGrpMsgTable().getGrpMsg(msgInfo.msgUuid) == null) {
                        noDBMsgList.add(msgInfo);
                    }
                }
                DBBatchAddGrpMsgTask dbTask = new DBBatchAddGrpMsgTask(noDBMsgList, null, false);
                ProtoWorker.getInstance().post(dbTask);

                // Holds the IMMsgHelper conversion of each newly stored message, in server order.
                ArrayList msgList = new ArrayList();
                for (MsgInfo msgInfo : noDBMsgList) {
                    msgList.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
                }
                mIMMgr.notifyQueryGrpMessageRes(0, sid, msgList);
            }
        }
    }

    /**
     * 查询历史消息实体类回包
     *
     * @param res        结果
     * @param sid        长id
     * @param sType      会话类型
     * @param msgInfoList    msgInfo集合
     * @param clearBefore 是否先清除旧消息
     */
    public void onQueryHistoryMsgsRes(int res, long sid, short sType, ArrayList<MsgInfo> msgInfoList, boolean clearBefore) {
        // Same flow as the group callback, but uses the single-chat message table and passes sType
        // through to every notification.
        if (res != 0) {
            mIMMgr.notifyQueryMessageRes(1, sid, sType, null);
        } else if (null == msgInfoList || msgInfoList.isEmpty()) {
            mIMMgr.notifyQueryMessageRes(0, sid, sType, null);
        } else {
            // Logged only for a non-empty success, so res is always 0 here.
            Log.i(TAG, "onQueryHistoryMsgsRe,res=" + res + ",list.size=" + msgInfoList.size());
            if (clearBefore) {
                clearOldMsg(false, msgInfoList);
            }
            ArrayList<MsgInfo> noDBMsgList = new ArrayList<MsgInfo>();
            for (MsgInfo msgInfo : msgInfoList) {
                if(DBService.getInstance().getMsgTable().getMsg(msgInfo.msgUuid) == null) {
                    noDBMsgList.add(msgInfo);
                }
            }
            DBBatchAddMsgTask dbTask = new DBBatchAddMsgTask(noDBMsgList, null, false);
            ProtoWorker.getInstance().post(dbTask);

            ArrayList msgList = new ArrayList();
            for (MsgInfo msgInfo : noDBMsgList) {
                msgList.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
            }
            mIMMgr.notifyQueryMessageRes(0, sid, sType, msgList);
        }
    }

    /**
     * 查询群历史消息
     *
     * @param gid        长id
     * @param limit      限制显示
     * @param timestamp  时间戳
     */
    public void pullGrpHistoryMsgs(long gid, int limit, long timestamp) {
        short appId = LoginMyInfo.getInstance().getAppId();
        String cookie = LoginMyInfo.getInstance().getCookie();
        long fromUid = LoginMyInfo.getInstance().getUid();
        // Example: limit 150 is logged as an error and reduced to 100.
        if (limit > HISTORY_LIMIT) {
            IMLog.error(TAG + ".pullGrpHistoryMsgs, query too much msgs, limit=" + limit);
            limit = HISTORY_LIMIT;
        }
        // Time-anchored group pull (gid set, sid and type 0). It then goes through the same jts
        // cache-or-fetch path as checkGrpHistoryMsgLoss.
        PullHistoryMsgByTimeTask pullGrpMsg = new PullHistoryMsgByTimeTask(mIMMgr, fromUid, appId, timestamp, 0, limit, cookie, 0L, gid, (short) 0);
        if (mQueryGJtsStamp.containsKey(gid)) {
            long time = mQueryGJtsStamp.get(gid).longValue();
            if ((System.currentTimeMillis() - time) < GJTS_QUERY_INTERVAL) {
                long gJts = IMSharedPreference.getInstance().getLong("grp_jts_" + gid, 0);
                pullGrpMsg.setGrpJts(gJts);
                AsyncExecutor.getInstance().post(pullGrpMsg);
                return;
            }
        }
        AsyncExecutor.getInstance().post(new GrpJoinJtsGetTask(this, fromUid, appId, cookie, gid, pullGrpMsg));
    }

    /**
     * 查询群历史消息
     *
     * @param msgId   消息ID
     * @param gid     长ID
     * @param limit   消息限制
     */
    public void pullGrpHistoryMsgsByID(long msgId,long gid,int limit){
        // An anchor of 0 becomes Long.MAX_VALUE. The substitution happens before logHistoryQuery,
        // so the report shows Long.MAX_VALUE.
        if (msgId == 0) {
            msgId = Long.MAX_VALUE;
        }
        short appId = LoginMyInfo.getInstance().getAppId();
        String cookie = LoginMyInfo.getInstance().getCookie();
        long fromUid = LoginMyInfo.getInstance().getUid();

        logHistoryQuery(msgId, gid, limit);
        // Limit is passed as given here; only the by-time pulls clamp it.
        PullHistoryMsgsByMsgIdTask pullGrpMsg = new PullHistoryMsgsByMsgIdTask(mIMMgr, fromUid, appId, msgId, 0, limit, cookie, 0L, gid, (short) 0);
        if (mQueryGJtsStamp.containsKey(gid)) {
            long time = mQueryGJtsStamp.get(gid).longValue();
            if ((System.currentTimeMillis() - time) < GJTS_QUERY_INTERVAL) {
                long gJts = IMSharedPreference.getInstance().getLong("grp_jts_" + gid, 0);
                pullGrpMsg.setGrpJts(gJts);
                AsyncExecutor.getInstance().post(pullGrpMsg);
                return;
            }
        }
        AsyncExecutor.getInstance().post(new GrpJoinJtsGetTask(this, fromUid, appId, cookie, gid, pullGrpMsg));
    }

    /**
     * 查询历史消息
     *
     * @param sid       长ID
     * @param limit     消息限制
     * @param sType     会话类型
     * @param timestamp 时间戳
     */
    public void pullHistoryMsgs(long sid, int limit, short sType, long timestamp) {
        short appId = LoginMyInfo.getInstance().getAppId();
        String cookie = LoginMyInfo.getInstance().getCookie();
        long fromUid = LoginMyInfo.getInstance().getUid();
        // Example: limit 120 becomes 100 after an error log.
        if (limit > HISTORY_LIMIT) {
            IMLog.error(TAG + ".pullHistoryMsg, query too much msgs, limit=" + limit);
            limit = HISTORY_LIMIT;
        }
        PullHistoryMsgByTimeTask pullTask = new PullHistoryMsgByTimeTask(mIMMgr, fromUid, appId, timestamp, 0, limit, cookie, sid, 0L, sType);
        AsyncExecutor.getInstance().post(pullTask);
    }

    /**
     * 查询历史消息
     *
     * @param mid       消息ID
     * @param lid       长ID
     * @param sType     会话类型
     * @param limit     消息限制
     */
    public void pullHistoryMsgsByID(long mid,long lid,short sType,int limit){
        // Same zero-to-Long.MAX_VALUE substitution as the group version, also applied before
        // logging.
        if (mid == 0) {
            mid = Long.MAX_VALUE;
        }
        logHistoryQuery(mid, lid, limit);
        short appId = LoginMyInfo.getInstance().getAppId();
        long fromUid = LoginMyInfo.getInstance().getUid();
        String cookie = LoginMyInfo.getInstance().getCookie();
        PullHistoryMsgsByMsgIdTask pullTask = new PullHistoryMsgsByMsgIdTask(mIMMgr, fromUid, appId, mid, 0, limit, cookie, lid, 0L, sType);
        AsyncExecutor.getInstance().post(pullTask);
    }

    /**
     * 清除
     */
    public void release() {
        // Forgets only the fetch times. Jts values stay in IMSharedPreference, so the next group
        // pull fetches again but can still fall back to the stored value.
        mQueryGJtsStamp.clear();
    }
}
