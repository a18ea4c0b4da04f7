/*
 * Detects gaps in message sequence ids, tracking single chat once and each group per slId. Each
 * tracker keeps a range [first, second] of seen ids. An id below first, or more than one above
 * second, marks every id in between as lost; a late id inside the range unmarks itself. Recording
 * a gap reschedules mPullOffLineTask 10 seconds ahead on ProtoWorker. When it runs, it pulls
 * offline group and/or single messages through IMMgr's offline helper for any non-empty lost sets,
 * then empties them.
 */
package com.sankuai.xm.im.helper;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 检查单聊和群聊消息的seqId
 */
public class MsgSeqIdCheckHelper {
    private IMMgr mIMMgr;

    /**
     * Null until the first single-chat message with a positive seqId arrives; after that the same
     * range object is changed in place.
     */
    private AtomicReference<SeqIdRange> mRecvSeqId = new AtomicReference<SeqIdRange>();
    private CopyOnWriteArraySet<Long> mLostSeqIdSet = new CopyOnWriteArraySet<Long>();
    /**
     * Per-group ranges keyed by msg.slId, created on that group's first message.
     */
    private ConcurrentHashMap<Long, SeqIdRange> mRecvGrpMsgMap = new ConcurrentHashMap<Long, SeqIdRange>();
    /**
     * Per-group lost sets, created lazily on the first gap in that group.
     */
    private ConcurrentHashMap<Long, CopyOnWriteArraySet<Long>> mLostGrpSeqIdSetMap = new ConcurrentHashMap<Long, CopyOnWriteArraySet<Long>>();

    /**
     * first is the lowest seqId seen and second the highest.
     */
    private class SeqIdRange {
        long first;
        long second;

        public SeqIdRange(long f, long s) {
            first = f;
            second = s;
        }

        @Override
        public String toString() {
            return "Pair{"
                    + "first=" + first
                    + ", second=" + second
                    + '}';
        }
    }

    public MsgSeqIdCheckHelper(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    public void checkMsgSeqId(MsgInfo msg) {
        // Messages with a seqId of 0 or less are skipped without logging.
        if (msg != null && msg.seqId > 0) {
            SeqIdRange curSeqId = mRecvSeqId.get();
            IMLog.log("MsgSeqIdCheckHelper.checkMsgSeqId seqId: " + msg.seqId + "  curSeqId: " + curSeqId);
            if (curSeqId == null) {
                IMLog.log("MsgSeqIdCheckHelper.checkMsgSeqId curSeqId is null");
                mRecvSeqId.set(new SeqIdRange(msg.seqId, msg.seqId));
            } else {
                long first = curSeqId.first;
                long second = curSeqId.second;
                // Example: range [10,20], seqId 7 marks 8 and 9 lost and sets first to 7. SeqId 9
                // adds nothing but still reschedules the pull.
                if (first > msg.seqId) {
                    for (long i = (msg.seqId + 1); i < first; ++i) {
                        mLostSeqIdSet.add(i);
                    }
                    curSeqId.first = msg.seqId;
                    ProtoWorker.getInstance().cannel(mPullOffLineTask);
                    ProtoWorker.getInstance().post(mPullOffLineTask, 10 * 1000);
                } else if (msg.seqId < second){
                    mLostSeqIdSet.remove(msg.seqId);
                } else {
                    curSeqId.second = msg.seqId;
                    if (msg.seqId - second > 1) {
                        IMLog.error("MsgSeqIdCheckHelper.checkMsgSeqId current receive msg.msgid "+msg.msgId+" msg.uuid: "+msg.msgUuid+" msg.seqId: "+msg.seqId+" seqId:"+curSeqId);
                        for (long i = (second + 1); i < msg.seqId; ++i) {
                            mLostSeqIdSet.add(i);
                        }
                        // Cancel-then-post acts as a debounce: each new gap pushes the pull back,
                        // so a burst of gaps yields one pull 10,000 ms after the last one.
                        ProtoWorker.getInstance().cannel(mPullOffLineTask);
                        ProtoWorker.getInstance().post(mPullOffLineTask, 10 * 1000);
                    }
                }
            }
        }
    }

    public void checkGrpMsgSeqId(MsgInfo msg) {
        if (msg != null && msg.seqId > 0) {
            // Same rules as checkMsgSeqId, but the range and lost set are per group.
            SeqIdRange curSeqId = mRecvGrpMsgMap.get(msg.slId);
            IMLog.log("MsgSeqIdCheckHelper.checkGrpMsgSeqId seqId: " + msg.seqId + " curSeqId: " + curSeqId);
            if (curSeqId == null) {
                IMLog.log("MsgSeqIdCheckHelper.checkGrpMsgSeqId curSeqId is null");
                mRecvGrpMsgMap.put(msg.slId, new SeqIdRange(msg.seqId, msg.seqId));
            } else {
                long first = curSeqId.first;
                long second = curSeqId.second;
                if (first > msg.seqId) {
                    CopyOnWriteArraySet<Long> lostSeqIdSet = mLostGrpSeqIdSetMap.get(msg.slId);
                    if (lostSeqIdSet == null) {
                        lostSeqIdSet = new CopyOnWriteArraySet<Long>();
                        mLostGrpSeqIdSetMap.put(msg.slId, lostSeqIdSet);
                    }
                    for (long i = (msg.seqId + 1); i < first; ++i) {
                        lostSeqIdSet.add(i);
                    }
                    curSeqId.first = msg.seqId;
                    ProtoWorker.getInstance().cannel(mPullOffLineTask);
                    ProtoWorker.getInstance().post(mPullOffLineTask, 10 * 1000);
                } else if (msg.seqId < second){
                    CopyOnWriteArraySet<Long> lostSeqIdSet = mLostGrpSeqIdSetMap.get(msg.slId);
                    if (lostSeqIdSet != null) {
                        lostSeqIdSet.remove(msg.seqId);
                    }
                } else {
                    curSeqId.second = msg.seqId;
                    if (msg.seqId - second > 1) {
                        IMLog.error("MsgSeqIdCheckHelper.checkGrpMsgSeqId current receive msg.msgid "+msg.msgId+" msg.uuid: "+msg.msgUuid+" msg.seqId: "+msg.seqId+" curSeqId:"+curSeqId);
                        CopyOnWriteArraySet<Long> lostSeqIdSet = mLostGrpSeqIdSetMap.get(msg.slId);
                        if (lostSeqIdSet == null) {
                            lostSeqIdSet = new CopyOnWriteArraySet<Long>();
                            mLostGrpSeqIdSetMap.put(msg.slId, lostSeqIdSet);
                        }
                        for (long i = (second + 1); i < msg.seqId; ++i) {
                            lostSeqIdSet.add(i);
                        }
                        ProtoWorker.getInstance().cannel(mPullOffLineTask);
                        ProtoWorker.getInstance().post(mPullOffLineTask, 10 * 1000);
                    }
                }
            }
        } else {
            // Unlike the single-chat check, a rejected message is logged as an error.
            IMLog.error("MsgSeqIdCheckHelper.checkGrpMsgSeqId msg is null or seqId less than 0");
        }
    }

    /**
     * After this, the next message of each kind starts a fresh range. Group lost sets are emptied,
     * but their map entries stay.
     */
    public void clear() {
        mRecvSeqId.set(null);
        mRecvGrpMsgMap.clear();
        mLostSeqIdSet.clear();
        clearLostGrpSeqIds();
    }

    private void clearLostGrpSeqIds() {
        for (Map.Entry<Long, CopyOnWriteArraySet<Long>> entry : mLostGrpSeqIdSetMap.entrySet()) {
            CopyOnWriteArraySet<Long> lostSeqIdSet = entry.getValue();
            // The size check only skips clearing sets that are already empty.
            if (lostSeqIdSet.size() > 0) {
                lostSeqIdSet.clear();
            }
        }
    }

    /**
     * Both checks share this one Runnable, so a group gap and a single gap cancel each other's
     * pending post, and one run handles both.
     */
    private Runnable mPullOffLineTask = new Runnable() {
        private boolean hasLostGrpSeqIds(ConcurrentHashMap<Long, CopyOnWriteArraySet<Long>> lostGrpSeqIdSetMap) {
            boolean ret = false;
            for (Map.Entry<Long, CopyOnWriteArraySet<Long>> entry : lostGrpSeqIdSetMap.entrySet()) {
                if (entry.getValue().size() > 0) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }

        @Override
        public void run() {
            IMLog.log("MsgSeqIdCheckHelper.PullOffLineTask.run()");
            // One offline group pull covers every group with losses, and all group lost sets are
            // emptied afterwards.
            if (hasLostGrpSeqIds(mLostGrpSeqIdSetMap)) {
                IMLog.error("MsgSeqIdCheckHelper.mPullOffLineTask group lost message, so pull group offline message");
                mIMMgr.getOfflineMsgHelper().pullOfflineGrpMsg(mIMMgr.getMyUid());
                clearLostGrpSeqIds();
            }
            // Single-chat losses are handled after the group pull in the same run, and the set is
            // emptied once the pull is requested.
            if (mLostSeqIdSet.size() > 0) {
                IMLog.error("MsgSeqIdCheckHelper.mPullOffLineTask lost message, so pull offline message mLostSeqIdSet.size: " + mLostSeqIdSet.size());
                mIMMgr.getOfflineMsgHelper().pullOfflineMsg(mIMMgr.getMyUid());
                mLostSeqIdSet.clear();
            }
        }
    };
}
