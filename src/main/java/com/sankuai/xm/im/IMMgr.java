/*
 * Central manager of an instant-messaging client. It turns local requests into protocol packets
 * sent through LoginSDK, routes incoming private and group messages to per-type handlers, and
 * keeps a local database of messages, chat lists and read marks in step with the server. Most
 * database writes and listener callbacks are posted as tasks to the ProtoWorker queue rather than
 * run on the caller's thread. Most database access is gated on mDBReady, which dbInit sets and
 * release clears, so queries made earlier get error codes, null or empty lists. Sent messages stay
 * recorded in IMSendHelper until onIMSendMsgRes or onIMSendGroupMsgRes reports the server's
 * result.
 */
package com.sankuai.xm.im;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.FromNick;
import com.raltalix.qsapp.model.UnreadInfo;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.google.gson.Gson;
import com.sankuai.xm.im.chat.ChatService;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.IMSendPacketInfo;
import com.sankuai.xm.im.data.IMSyncReadItem;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddChatListTask;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.db.task.DBBatchAddChatListTask;
import com.sankuai.xm.im.db.task.DBDeleteChatlistTask;
import com.sankuai.xm.im.db.task.DBHandleSyncReadTask;
import com.sankuai.xm.im.db.task.DBUpdateChatListStatusTask;
import com.sankuai.xm.im.db.task.DBUpdateChatlistByOffLineMsgTask;
import com.sankuai.xm.im.db.task.DBUpdateGrpMsgTask;
import com.sankuai.xm.im.db.task.DBUpdateMsg2ReadTask;
import com.sankuai.xm.im.db.task.DBUpdateMsgTask;
import com.sankuai.xm.im.db.task.DBUpdateVideoStatusTask;
import com.sankuai.xm.im.download2.DownloadManager;
import com.sankuai.xm.im.download2.DownloadRequest;
import com.sankuai.xm.im.download2.IDownloadDescription;
import com.sankuai.xm.im.handler.FCNewMsgHandler;
import com.sankuai.xm.im.handler.FCSendMsgHandler;
import com.sankuai.xm.im.handler.FriendAddMeMsgHandler;
import com.sankuai.xm.im.handler.FriendAddressMatchMeMsgHandler;
import com.sankuai.xm.im.handler.FriendByScanMsgHandler;
import com.sankuai.xm.im.handler.FriendDeleteMeMsgHandler;
import com.sankuai.xm.im.handler.FriendMyAddressMatcMsgHandler;
import com.sankuai.xm.im.handler.FriendOnewayVerifyMsgHandler;
import com.sankuai.xm.im.handler.FriendRecommendMsgHandler;
import com.sankuai.xm.im.handler.FriendVerifyPassMsgHandler;
import com.sankuai.xm.im.handler.GroupCreateMsgHandler;
import com.sankuai.xm.im.handler.GroupExitMsgHandler;
import com.sankuai.xm.im.handler.GroupJoinMsgHandler;
import com.sankuai.xm.im.handler.GroupRemoveMeMsgHandler;
import com.sankuai.xm.im.handler.GroupRemoveOtherMsgHandler;
import com.sankuai.xm.im.handler.GroupUpdateNameMsgHandler;
import com.sankuai.xm.im.handler.IMsgHandler;
import com.sankuai.xm.im.handler.ImageMsgHandler;
import com.sankuai.xm.im.handler.NotifyFriendsWithdrawMsgHandler;
import com.sankuai.xm.im.handler.NotifyMeWithdrawMsgHandler;
import com.sankuai.xm.im.handler.NyedChargeNotifyMsgHandler;
import com.sankuai.xm.im.handler.RedOpenRacketMsgHandler;
import com.sankuai.xm.im.handler.RedPacketMsgHandler;
import com.sankuai.xm.im.handler.RevokeMsgHandler;
import com.sankuai.xm.im.handler.SystemBlackMsgHandler;
import com.sankuai.xm.im.handler.SystemUnBlackMsgHandler;
import com.sankuai.xm.im.handler.TaskMsgHandler;
import com.sankuai.xm.im.handler.TaskResultMsgHandler;
import com.sankuai.xm.im.handler.TextMsgHandler;
import com.sankuai.xm.im.handler.VideoMiniMsgHandler;
import com.sankuai.xm.im.handler.VideoMsgHandler;
import com.sankuai.xm.im.handler.VideoNYMsgHandler;
import com.sankuai.xm.im.helper.DeleteMsgHelper;
import com.sankuai.xm.im.helper.GInfoHelper;
import com.sankuai.xm.im.helper.HistoryMsgHelper;
import com.sankuai.xm.im.helper.MsgSeqIdCheckHelper;
import com.sankuai.xm.im.helper.OfflineMsgHelper;
import com.sankuai.xm.im.helper.SyncMsgHelper;
import com.sankuai.xm.im.http.task.PullChatListTask;
import com.sankuai.xm.im.http.task.ReVokeMsgTask;
import com.sankuai.xm.im.proto.PTransUp;
import com.sankuai.xm.im.task.CBOnSendMessageStatusTask;
import com.sankuai.xm.im.task.CheckTimeOutTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.im.voice.VoiceMailEngine;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.login.LoginSDK;
import com.sankuai.xm.login.SError;
import com.sankuai.xm.login.env.EnvType;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.proto.constant.IMMsgType;
import com.sankuai.xm.proto.im.PIMAckGroupMsgs;
import com.sankuai.xm.proto.im.PIMAckMsgs;
import com.sankuai.xm.proto.im.PIMAckSyncGroupMsgs;
import com.sankuai.xm.proto.im.PIMAckSyncMsgs;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.PIMSyncRead;
import com.sankuai.xm.proto.im.PIMSyncReadItem;
import com.sankuai.xm.protobase.ProtoLPWorker;
import com.sankuai.xm.protobase.ProtoWorker;
import com.sankuai.xm.protobase.utils.AsyncExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * As a LoginSDK.ILoginListener it receives connection events, login results and raw protocol
 * frames; several of these callbacks, and the ack and query methods, synchronise on this object,
 * so they never run at the same time.
 */
public class IMMgr implements LoginSDK.ILoginListener {
    private static final String TAG = "IMMgr";
    /**
     * isSendFrequency uses this as a half-width on both sides of the last recorded send time.
     */
    public static final long MAX_SEND_INTERVAL = 100L; //两次发送消息的间隔大于此值则认为不是被频繁发送
    /**
     * Page size that queryChatlist passes to PullChatListTask.
     */
    public static final int PULL_CHATLIST_NUM = 300;
    public static final int PULL_MSG_NUM = 200;
    public static final int PULL_HISTORY_MSG_NUM = 50;
    public static final int LON_LAT_TO_INT = 1000000;
    private IMSDK mSDK = null;
    /**
     * Receives every raw frame from onProto; dbInit replaces it with a new instance when the user
     * changes.
     */
    private IMProtoHandler mProtoHandler = null;
    private VoiceMailEngine mVmEngine = null;
    /**
     * Holds the marshalled bytes of each sent packet until the server's result removes them by
     * message uuid; dbInit rebuilds it on a user switch and release releases it.
     */
    private IMSendHelper mSendHelper = null;
    /**
     * Created on the first send and reused for all later sends; release cancels it and sets it
     * back to null so the next send starts a new one.
     */
    private CheckTimeOutTask mCheckTimeOutTask = null;
    /**
     * Maps a message type code to its handler, filled once by initHandlers and read by the
     * receive, send and resend paths. A type without an entry is logged as unknown on receipt and
     * gives code 10 on send or resend.
     */
    private HashMap<Integer, IMsgHandler> mHandlers = null;
    private SyncMsgHelper mSyncMsgHelper = null;
    private OfflineMsgHelper mOfflineMsgHelper = null;
    private MsgSeqIdCheckHelper mMsgSeqIdCheckHelper;
    private GInfoHelper mGInfoHelper = null;
    private HistoryMsgHelper mHistoryMsgHelper = null;
    private DeleteMsgHelper mDeleteMsgHelper = null;
    private int mNetType = 0;
    /**
     * Last send time, written through setLastSendTs under this object's lock and compared in
     * isSendFrequency; 0 means nothing has been recorded yet.
     */
    private long mLastSendTs = 0;
    /**
     * Current user id, changed only by setMyUid; dbInit, initImFolder, sendMessage and
     * updateChatList all compare against it.
     */
    private long mMyUid = 0;
    /**
     * True once createDatabase has succeeded in dbInit; cleared by release or when dbInit switches
     * to a different user.
     */
    private boolean mDBReady = false;
    /**
     * Per-user storage folders built by initImFolder; each path is recomputed only while it is
     * null or the uid passed in differs from mMyUid.
     */
    private String mImgFolder = null;
    private String mVideoMiniFolder = null;
    private String mFileFolder = null;
    private String mVideoFolder = null;
    private String mIMFolder = null;
    private boolean mAutoDownload = false;
    /**
     * Largest server stamp handed out by getSStamp, used to keep later stamps from going
     * backwards; 0 means none has been handed out.
     */
    private long mLastSStamp = 0;
    /**
     * Encodes the sender's nickname and head url as JSON for group send packets.
     */
    private Gson gson = new Gson();
    private volatile boolean mAutoPullGroupList = true;

    /**
     * Each helper is built with a back reference to this manager, and initHandlers runs last,
     * after all helpers exist.
     */
    public IMMgr(IMSDK sdk) {
        mSDK = sdk;
        mVmEngine = new VoiceMailEngine(this);
        mProtoHandler = new IMProtoHandler(this);
        mSendHelper = new IMSendHelper(this);
        mSyncMsgHelper = new SyncMsgHelper(this);
        mOfflineMsgHelper = new OfflineMsgHelper(this);
        mGInfoHelper = new GInfoHelper(this);
        mHistoryMsgHelper = new HistoryMsgHelper(this);
        mDeleteMsgHelper = new DeleteMsgHelper(this);
        mMsgSeqIdCheckHelper = new MsgSeqIdCheckHelper(this);
        // ChatService and DownloadManager are process-wide singletons, so the most recently
        // constructed IMMgr (or the one dbInit last repointed them to) becomes their target.
        ChatService.getInstance().setIMMgr(this);
        DownloadManager.getInstance().setMgr(this);
        initHandlers();
    }

    /**
     * Registers one handler instance per message type code; a code missing here cannot be
     * received, sent or resent through this manager. Registering a code twice would keep only the
     * later handler, since HashMap.put replaces the earlier value.
     */
    private void initHandlers() {
        mHandlers = new HashMap<Integer, IMsgHandler>();
        mHandlers.put(1, new TextMsgHandler(this));
        mHandlers.put(4, new ImageMsgHandler(this));
        mHandlers.put(14, new VideoMsgHandler(this));
        mHandlers.put(49, new VideoNYMsgHandler(this));
        mHandlers.put(41, new VideoMiniMsgHandler(this));
        mHandlers.put(15, new RedPacketMsgHandler(this));//发红包
        mHandlers.put(32, new RedOpenRacketMsgHandler(this));//拆红包
        mHandlers.put(44, new RevokeMsgHandler(this));

        //广场相关消息
        mHandlers.put(33, new FCSendMsgHandler(this));
        mHandlers.put(34, new FCNewMsgHandler(this));

        mHandlers.put(50, new NyedChargeNotifyMsgHandler(this));
        mHandlers.put(51, new NotifyFriendsWithdrawMsgHandler(this));
        mHandlers.put(52, new NotifyMeWithdrawMsgHandler(this));

        //好友相关消息
        mHandlers.put(16, new FriendAddMeMsgHandler(this));
        mHandlers.put(17, new FriendMyAddressMatcMsgHandler(this));
        mHandlers.put(18, new FriendAddressMatchMeMsgHandler(this));
        mHandlers.put(19, new FriendRecommendMsgHandler(this));
        mHandlers.put(20, new FriendDeleteMeMsgHandler(this));
        mHandlers.put(22, new FriendByScanMsgHandler(this));
        mHandlers.put(23, new FriendOnewayVerifyMsgHandler(this));
        mHandlers.put(24, new FriendVerifyPassMsgHandler(this));
        mHandlers.put(42, new SystemBlackMsgHandler(this));
        mHandlers.put(43, new SystemUnBlackMsgHandler(this));

        //群相关消息
        mHandlers.put(26, new GroupExitMsgHandler(this));
        mHandlers.put(27, new GroupCreateMsgHandler(this));
        mHandlers.put(28, new GroupJoinMsgHandler(this));
        mHandlers.put(29, new GroupUpdateNameMsgHandler(this));
        mHandlers.put(30, new GroupRemoveOtherMsgHandler(this));
        mHandlers.put(31, new GroupRemoveMeMsgHandler(this));

        //任务相关消息
        mHandlers.put(54, new TaskMsgHandler(this));
        mHandlers.put(55, new TaskResultMsgHandler(this));
    }

    /**
     * Broadcasts the SEND_NOTICE intent only when the app is not in the foreground, the message is
     * not outgoing (dir other than 0), its status is at most 7 and IMMsgType.isNeedPushType
     * accepts its type. onRecvMsg runs it on the LibApp pool, off the receive path, because it
     * queries ActivityManager.
     */
    private void notifyIfBackground(MsgInfo info) {
        if (!isAppOnForeground() && info.dir != 0 && info.msgStatus <= 7
                && IMMsgType.isNeedPushType(info.msgtype)) {
            Intent intent = new Intent("com.raltalix.qsapp.action.SEND_NOTICE");
            LibApp.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * Wraps an already marshalled payload in a PTransUp frame carrying the app id, service id and
     * destination uid, then hands the bytes to LoginSDK.send. Every caller in this class uses
     * service id 401.
     */
    private void sendTransUp(short svid, long destId, byte[] data) {
        PTransUp transUp = new PTransUp();
        IMLog.log("IMMgr.sendTransUp, appid=" + LoginMyInfo.getInstance().getAppId());
        transUp.setAppId(LoginMyInfo.getInstance().getAppId());
        transUp.svid = svid;
        transUp.uid = destId;
        transUp.buf = data;
        getSDK().getLoginSDK().send(transUp.marshall());
    }

    public void addGrpList(long grpId) {
        mGInfoHelper.addGrpList(grpId);
    }

    public void addGroupMembers(long grpId, String encryptGuids) {
        mGInfoHelper.addMember(grpId, encryptGuids);
    }

    /**
     * Runs on the ProtoWorker thread: searches the private message table for key within the chat
     * with uid, converts each row to IMMessage and reports through notifyLocalSearchMsgInfo; the
     * caller gets no return value.
     */
    public void localSearchMsgInfo(final String key, final long uid) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                List<MsgInfo> list = DBService.getInstance().getMsgTable().search(key, uid);
                Log.d("Simon", "localSearchMsgInfo search list size: " + (list == null ? 0 : list.size()));
                ArrayList<IMMessage> imMessages = new ArrayList<IMMessage>();
                for (MsgInfo msg : list) {
                    imMessages.add(IMMsgHelper.msgInfo2IMMessage(msg));
                }
                notifyLocalSearchMsgInfo(key, imMessages);
            }
        });
    }

    /**
     * Group counterpart of localSearchMsgInfo, searching the group message table of groupId and
     * reporting through notifyLocalSearchGrpMsgInfo.
     */
    public void localSearchGrpMsgInfo(final String key, final long groupId) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                List<MsgInfo> list = DBService.getInstance().getGrpMsgTable().search(key, groupId);
                Log.d("Simon", "localSearchGrpMsgInfo search list size: " + (list == null ? 0 : list.size()));
                ArrayList<IMMessage> imMessages = new ArrayList<IMMessage>();
                for (MsgInfo msg : list) {
                    imMessages.add(IMMsgHelper.msgInfo2IMMessage(msg));
                }
                notifyLocalSearchGrpMsgInfo(key, imMessages);
            }
        });
    }

    public void localSearchGInfo(final String key) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void localSearchGInfoByUid(final long uid) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Acknowledges received group messages by server id: the ids are copied into a long array in
     * list order and sent as one PIMAckGroupMsgs frame addressed to the user's own uid. An empty
     * list still sends a frame with no ids; a null element throws when unboxed.
     */
    public void ackGrpMsgs(ArrayList<Long> ids) {
        // The lock serialises this with the other ack methods and with the other synchronized
        // callbacks on this object.
        synchronized (this) {
            PIMAckGroupMsgs msg = new PIMAckGroupMsgs();
            msg.setAppId(LoginMyInfo.getInstance().getAppId());
            msg.setDeviceType((byte) 1);
            msg.setUid(LoginMyInfo.getInstance().getUid());
            long[] idsArr = new long[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                idsArr[i] = ids.get(i);
            }
            msg.setMsgIds(idsArr);
            this.sendTransUp((short) 401, LoginMyInfo.getInstance().getUid(), msg.marshall());
        }
    }

    /**
     * Private-message counterpart of ackGrpMsgs, sending a PIMAckMsgs frame built the same way.
     */
    public void ackIMMsgs(ArrayList<Long> ids) {
        synchronized (this) {
            PIMAckMsgs msg = new PIMAckMsgs();
            msg.setAppId(LoginMyInfo.getInstance().getAppId());
            msg.setDeviceType((byte) 1);
            msg.setUid(LoginMyInfo.getInstance().getUid());
            long[] idsArr = new long[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                idsArr[i] = ids.get(i);
            }
            msg.setMsgIds(idsArr);
            this.sendTransUp((short) 401, LoginMyInfo.getInstance().getUid(), msg.marshall());
        }
    }

    /**
     * Acks a single id: category 1 goes to ackIMMsgs and every other category, not only 2, goes to
     * ackGrpMsgs.
     */
    public void ackOneMsg(int category, long msgId){
        ArrayList<Long> list = new ArrayList<>();
        list.add(msgId);
        if(category == 1){
            ackIMMsgs(list);
        }else{
            ackGrpMsgs(list);
        }
    }

    /**
     * Acknowledges group messages that arrived through sync, as a PIMAckSyncGroupMsgs frame built
     * like ackGrpMsgs.
     */
    public void ackSyncGrpMsgs(ArrayList<Long> ids) {
        synchronized (this) {
            PIMAckSyncGroupMsgs msg = new PIMAckSyncGroupMsgs();
            msg.setAppId(LoginMyInfo.getInstance().getAppId());
            msg.setDeviceType((byte) 1);
            msg.setUid(LoginMyInfo.getInstance().getUid());
            long[] idsArr = new long[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                idsArr[i] = ids.get(i);
            }
            msg.setMsgIds(idsArr);
            this.sendTransUp((short) 401, LoginMyInfo.getInstance().getUid(), msg.marshall());
        }
    }

    /**
     * Private sync ack, the PIMAckSyncMsgs form of the same pattern.
     */
    public void ackSyncIMMsgs(ArrayList<Long> ids) {
        synchronized (this) {
            PIMAckSyncMsgs msg = new PIMAckSyncMsgs();
            msg.setAppId(LoginMyInfo.getInstance().getAppId());
            msg.setDeviceType((byte) 1);
            msg.setUid(LoginMyInfo.getInstance().getUid());
            long[] idsArr = new long[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                idsArr[i] = ids.get(i);
            }
            msg.setMsgIds(idsArr);
            this.sendTransUp((short) 401, LoginMyInfo.getInstance().getUid(), msg.marshall());
        }
    }

    /**
     * The voice controls from here on forward to VoiceMailEngine and do nothing while it is null.
     */
    public void cancelRecordVoice() {
        if (mVmEngine != null) {
            mVmEngine.cancelRecordVoice();
        }
    }

    public void changeSpeakPhoneMode(boolean isChatMode, boolean isReplay) {
        if (mVmEngine != null) {
            mVmEngine.speakPhoneModeChange(isChatMode, isReplay);
        }
    }

    /**
     * Decides in place whether an incoming message is stored as already read (status 9). Type 12
     * always becomes 9 and outgoing messages (dir 0) keep their status. Otherwise a message still
     * at status 7 becomes 9 when its chat is open in ChatService, or when the sync-read table
     * holds a read stamp at or after the message's stamp; with the database not ready that table
     * check is skipped.
     */
    public void checkMsgStatus(MsgInfo info) {
        if (info.msgtype == 12) {
            info.msgStatus = 9;
            IMLog.log("IMMgr.checkMsgStatus, chatid=" + info.slId + ", is Event msg.");
        } else if (info.dir == 0) {
            IMLog.log("IMMgr.checkMsgStatus, chatid=" + info.slId + ", is send msg.");
        } else {
            // Category 2 is treated as a group chat, every other category as private.
            boolean isGrp = info.category == 2 ? true : false;
            if (ChatService.getInstance().isInChat(info.slId, (short) 1, isGrp)
                    && info.msgStatus == 7) {
                info.msgStatus = 9;
                IMLog.log("IMMgr.checkMsgStatus, chatid=" + info.slId + ", in chat.");
            } else if (!mDBReady) {
                IMLog.log("IMMgr.checkMsgStatus, chatid=" + info.slId + ", db is not ready.");
            } else {
                try {
                    IMSyncReadItem item = DBService.getInstance().getSyncReadTable().getSyncItem(info.slId, info.category, (short) 1);
                    // Example: stored rstamp 500 with message sstamp 480 and status 7 gives 9;
                    // sstamp 520 stays 7, and so does any message whose status is not 7.
                    if (item != null && (item.rstamp >= info.sstamp && (info.msgStatus == 7))) {
                        IMLog.log("IMMgr.checkMsgStatus, msg had read in the other device, chatid=" + info.slId + ", stamp=" + info.sstamp + ", readStamp=" + item.rstamp);
                        info.msgStatus = 9;
                    }
                } catch (Exception ex) {
                    IMLog.error("IMMgr.checkMsgStatus, ex=" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Runs on the caller's thread: clears the unread-video counter of one chat in the database and
     * in the loaded copy, then reports that single chat through onChatListChange. isGroup picks
     * category 2, else 1, which with sendId forms the chat-list key; a chat with no row is left
     * alone and nothing is reported.
     */
    public void clearUnReadVideo(long sendId, boolean isGroup) {
        int category = isGroup ? 2 : 1;
        String key = IMMsgHelper.getChatlistKey(sendId, category);
        ChatListInfo info = DBService.getInstance().getChatListTable().getChatList(key);
        if (info != null) {
            //更新DB
            DBService.getInstance().getChatListTable().clearUnreadVideo(key);
            info.unreadVideo = 0;
            ArrayList<IMChatList> list = new ArrayList<IMChatList>();
            list.add(IMMsgHelper.translate2ChatList(info));
            //更新UI
            mSDK.getListener().onChatListChange(list);
        }
    }

    public void createGroup(String groupName, MyGroup guids) {
        mGInfoHelper.createGroup(guids, groupName);
    }

    /**
     * Opens the per-user database and shared preferences, then posts onDatabaseReady to
     * ProtoWorker. It returns at once when uid is nonzero and equals mMyUid, and only setMyUid
     * changes mMyUid, so the order of setMyUid and dbInit decides whether this call opens
     * anything.
     */
    public void dbInit(final long uid, final short appId, final EnvType env) {
        try {
            if ((uid != 0) && (getMyUid() == uid)) {
                Log.i(TAG, "dbInit,uid != 0 && getMyUid() == uid=" + uid);
                return;
            }
            // When a different user was active, the voice engine, protocol handler and send helper
            // are rebuilt, the singletons are repointed here and the old database released, so the
            // steps below open a fresh one; the other helpers from the constructor are kept.
            if ((mMyUid != 0) && (mMyUid != uid)) {
                mVmEngine = null;
                mVmEngine = new VoiceMailEngine(this);
                mProtoHandler = null;
                mProtoHandler = new IMProtoHandler(this);
                mSendHelper = null;
                mSendHelper = new IMSendHelper(this);
                ChatService.getInstance().setIMMgr(this);
                DownloadManager.getInstance().setMgr(this);
                DBService.getInstance().release();
                mDBReady = false;
            }
            // A repeated call for the same user after a successful open stops here.
            if (mDBReady) {
                IMLog.log("IMMgr.dbInit, db is ready");
                return;
            }
            DBService.getInstance().setContext(mSDK.getContext());
            // The database is keyed by the LoginMyInfo app id; the appId argument is used only for
            // the shared preferences.
            DBService.getInstance().createDatabase(uid, LoginMyInfo.getInstance().getAppId(), env);
            // If createDatabase throws, mDBReady stays false and the error is only logged; the
            // flag is set before the preferences are initialised.
            mDBReady = true;
            IMSharedPreference.getInstance().init(mSDK.getContext(), uid, appId);
            ProtoWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mSDK.getListener().onDatabaseReady();
                }
            });
        } catch (Exception ex) {
            IMLog.error("IMMgr.createDatabase, ex=" + ex.getMessage());
        }
    }

    /**
     * Queues deletion of a chat-list entry and returns at once: 9 when the database is not ready,
     * otherwise 0, which only means the task was posted.
     */
    public int deleteChatList(long sendId, long gInfoId, boolean isGroup) {
        int ret = 0;
        if (!mDBReady) {
            ret = 9;
            return ret;
        }
        DBDeleteChatlistTask task = new DBDeleteChatlistTask(this, sendId, gInfoId, isGroup);
        ProtoWorker.getInstance().post(task);
        return ret;
    }

    /**
     * Returns 11 when no delete helper exists, else 0 after handing the uuid and category to
     * DeleteMsgHelper; the lock covers both the check and the call.
     */
    public int deleteMessage(int category, String uuid) {
        int ret = 11;
        synchronized (this) {
            if (mDeleteMsgHelper == null) {
                return ret;
            }
            mDeleteMsgHelper.deleteMessage(uuid, category);
            return 0;
        }
    }

    public void destroyGroup(long grpId) {
        getGInfoHelper().destroyGroup(grpId);
    }

    /**
     * Queues one download and starts the DownloadManager; an empty url returns without queueing
     * anything. With a description, the message is looked up by uuid in the private table
     * (category 1) or the group table (category 2) and attached to the request when found; any
     * other category, or a missing row, gives a request without a message.
     */
    public void download(String url, boolean addQueue, IDownloadDescription description) {
        Log.i(TAG, "download url=" + url);
        if (TextUtils.isEmpty(url)) return;
        DownloadRequest request;
        String filePath = null;
        if(description == null) {
            request = new DownloadRequest(6, url);
        } else {
            //查找填充message
            MsgInfo msg = null;
            switch (description.category){
                case 1:
                    msg = DBService.getInstance().getMsgTable().getMsg(description.msgUuid);
                    break;
                case 2:
                    msg = DBService.getInstance().getGrpMsgTable().getGrpMsg(description.msgUuid);
                    break;
            }
            if (msg == null) {
                request = new DownloadRequest(6, url);
            } else {
                request = new DownloadRequest(6, url, msg);
            }
            // filePath is still null here, so an empty description.filePath leaves downloadPath
            // null, while a non-empty one is used as given.
            request.downloadPath = TextUtils.isEmpty(description.filePath) ? filePath : description.filePath;
        }
        request.isAddQueue = addQueue;
        DownloadManager.getInstance().addRequest(request);
        DownloadManager.getInstance().start();
    }

    @Deprecated
    public void download(ArrayList<MsgInfo> list) {
        for (MsgInfo info : list) {
            int msgtype = info.msgtype;
        }
    }

    public void exitGroup(long groupid) {
        mGInfoHelper.exitGroup(groupid);
    }

    /**
     * Reads all chat-list rows on the caller's thread: null when the database is not ready or the
     * table is missing, an empty list when there are no rows, otherwise one IMChatList per row in
     * the order the table returns them.
     */
    public ArrayList<IMChatList> getAllChatLists() {
        if (!mDBReady) {
            Log.e(TAG, "getAllChatLists,mDBReady=false");
            return null;
        }
        if (DBService.getInstance().getChatListTable() == null)
            return null;
        ArrayList<IMChatList> ret = new ArrayList<IMChatList>();
        ArrayList<ChatListInfo> list = DBService.getInstance().getChatListTable().getAllChatList();
        if (list == null || list.isEmpty())
            return ret;
        for (ChatListInfo info : list) {
            ret.add(IMMsgHelper.translate2ChatList(info));
        }
        return ret;
    }

    public int getAmplitude() {
        int amplitude = 0;
        if (mVmEngine != null) {
            amplitude = mVmEngine.getAmplitude();
        }
        return amplitude;
    }

    public boolean getAutoDownload() {
        return mAutoDownload;
    }

    /**
     * Looks up chat-list rows for the given keys, skipping null entries. Null means the database
     * is not ready or the table is missing; unknown keys just yield fewer items. updateChatList
     * and updateGrpChatList call it with the keys they have just touched.
     */
    public ArrayList<IMChatList> getChatLists(Set<String> chatKeys) {
        if (mDBReady) {
            if (DBService.getInstance().getChatListTable() == null) return null;
            ArrayList<IMChatList> ret = new ArrayList<IMChatList>();
            ArrayList<ChatListInfo> list = DBService.getInstance().getChatListTable().getChatLists(chatKeys);

            if ((list != null) && !list.isEmpty()) {
                for (ChatListInfo info : list) {
                    if (info != null) {
                        ret.add(IMMsgHelper.translate2ChatList(info));
                    }
                }
            }
            return ret;
        } else {
            return null;
        }
    }

    public DeleteMsgHelper getDeleteMsgHelper() {
        return mDeleteMsgHelper;
    }

    @Deprecated
    public String getFileFolder() {
        return mFileFolder;
    }

    public MyGroup getGInfo(String groupId) {
        return getGInfoHelper().getGInfo(groupId);
    }

    public GInfoHelper getGInfoHelper() {
        return mGInfoHelper;
    }

    public ArrayList<GListItem> getGList() {
        return null;
    }

    /**
     * Appends up to num group messages of groupId, starting from sstamp, to msgs, keeping what
     * msgs already held. Returns 9 when the database is not ready, 100 when msgs is null, and 0
     * otherwise, including when nothing matched.
     */
    public int getGroupMessage(long groupId, long sstamp, int num, ArrayList<IMMessage> msgs) {
        int ret = 9;
        if (!mDBReady) {
            return ret;
        }
        if (msgs == null) {
            return 100;
        }
        if (DBService.getInstance().getMsgTable() == null) {
            return ret;
        }
        ArrayList<MsgInfo> list = DBService.getInstance().getGrpMsgTable().getGrpMsgs(groupId, sstamp, num);

        if ((list != null) && !list.isEmpty()) {
            for (MsgInfo info : list) {
                msgs.add(IMMsgHelper.msgInfo2IMMessage(info));
            }
        }
        return 0;
    }

    /**
     * One group message by uuid; null when the database is not ready, the table is missing or no
     * row matches.
     */
    public IMMessage getGroupMessage(String uuid) {
        if (!mDBReady)
            return null;
        DBService.GrpMsgTable table = DBService.getInstance().getGrpMsgTable();
        if (table == null)
            return null;
        MsgInfo msg = table.getGrpMsg(uuid);
        if (msg == null)
            return null;
        return IMMsgHelper.msgInfo2IMMessage(msg);
    }

    /**
     * Range query between two stamps; the result is an empty list, never null, when the database
     * is not ready or groupId or nums is not positive.
     */
    public List<IMMessage> getGroupMessage(long groupId, long beginSstamp, long endSstamp, int nums) {
        List<IMMessage> list = new ArrayList<IMMessage>();
        if (mDBReady && groupId > 0 && nums > 0) {
            List<MsgInfo> msgList = DBService.getInstance().getGrpMsgTable().getGrpMsgs(groupId, beginSstamp, endSstamp, nums);
            if (msgList != null && msgList.size() > 0) {
                for (MsgInfo msgInfo : msgList) {
                    list.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
                }
            }
        }
        return list;
    }

    /**
     * Null means the database is not ready; otherwise GInfoHelper supplies the permission map.
     */
    public HashMap<String, Boolean> getGroupPermits(long groupId) {
        if (mDBReady) {
            return getGInfoHelper().getGroupPermits(groupId);
        } else {
            return null;
        }
    }

    /**
     * Returns at most 20 messages, and fewer when the fetched page holds other types, because the
     * cap applies before the filter. For nums 50, 20 rows are read; if 3 of them are type 14 or
     * 49, msgs gets 3. Return codes match getGroupMessage: 9, 100 or 0.
     */
    public int getGroupVideoMsg(long groupId, long sstamp, int nums, ArrayList<IMMessage> msgs) {
        int ret = 9;
        if (!mDBReady) {
            return ret;
        }
        if (msgs == null) {
            return 100;
        }

        nums = (nums <= 20) ? nums : 20;
        if (DBService.getInstance().getGrpMsgTable() == null) {
            return ret;
        }
        ArrayList<MsgInfo> list = DBService.getInstance().getGrpMsgTable().getGrpMsgs(groupId, sstamp, nums);
        if ((list != null) && !list.isEmpty()) {
            for (MsgInfo info : list) {
                // Video messages only: 14, and 49 (the game's videos)
                if (info.msgtype == 14 || info.msgtype == 49) {
                    msgs.add(IMMsgHelper.msgInfo2IMMessage(info));
                }
            }
        }
        return 0;
    }

    /**
     * Members come from DbManager2 rather than DBService, yet are still gated on mDBReady; null
     * when it is false.
     */
    public List<MyGroupOne> getGrpMembers(String groupId) {
        if (mDBReady) {
            return DbManager2.getInstance().getGroupMemberByGID(groupId);
        } else {
            return null;
        }
    }

    public HistoryMsgHelper getHistoryMsgHelper() {
        return mHistoryMsgHelper;
    }

    @Deprecated
    public String getImgFolder() {
        return mImgFolder;
    }

    public long getLastSendTs() {
        return mLastSendTs;
    }

    /**
     * Only messages of msgType are returned. For type 34 with type >= 0, reserve32_1 must also
     * equal type. The store is asked for matching rows only, so the 200 cap counts those: fewer
     * than nums results means no older matching row remains.
     */
    public int getMessage(short chatId, long sendId, long sstamp, int nums, int msgType, int type, ArrayList<IMMessage> msgs) {
        // Returns 9 when the database is not ready or the message table is missing, 100 when msgs
        // is null, and 0 otherwise even when nothing was found; rows are appended to msgs. For
        // example, nums 500 is cut to 200 before the query.
        int ret = 9;
        if (!mDBReady) {
            return ret;
        }
        if (msgs == null) {
            return 100;
        }

        nums = (nums <= 200) ? nums : 200;
        DBService.MsgTable msgTable = DBService.getInstance().getMsgTable();
        if (msgTable != null) {
            ArrayList<MsgInfo> list = msgTable.getMsgs(sendId, sstamp, nums, msgType, type);
            if ((list != null) && !list.isEmpty()) {
                for (MsgInfo info : list) {
                    msgs.add(IMMsgHelper.msgInfo2IMMessage(info));
                }
            }
            return 0;
        } else {
            return ret;
        }
    }

    /**
     * Same return codes and 200 cap as the overload above, but rows are selected by chat type
     * instead of by message type.
     */
    public int getMessage(short chatType, long sendId, long sstamp, int nums, ArrayList<IMMessage> msgs) {
        int ret = 9;
        if (!mDBReady) {
            return ret;
        }
        if (msgs == null) {
            return 100;
        }

        nums = (nums <= 200) ? nums : 200;
        if (DBService.getInstance().getMsgTable() == null) {
            return ret;
        }
        ArrayList<MsgInfo> list = DBService.getInstance().getMsgTable().getMsgs(sendId, sstamp, nums, chatType);
        if ((list != null) && !list.isEmpty()) {
            for (MsgInfo info : list) {
                msgs.add(IMMsgHelper.msgInfo2IMMessage(info));
            }
        }
        return 0;
    }

    /**
     * One private message by uuid; null when the database is not ready, the table is missing or no
     * row matches.
     */
    public IMMessage getMessage(String uuid) {
        if (!mDBReady)
            return null;
        DBService.MsgTable table = DBService.getInstance().getMsgTable();
        if (table == null)
            return null;
        MsgInfo msg = table.getMsg(uuid);
        if (msg == null)
            return null;
        return IMMsgHelper.msgInfo2IMMessage(msg);
    }

    /**
     * Private range query under this object's lock; the list stays empty, never null, unless the
     * database is ready and cType, chatId and nums are all positive.
     */
    public List<IMMessage> getMessage(short cType, long chatId, long beginSstamp, long endSstamp, int nums) {
        synchronized (this) {
            List<IMMessage> list = new ArrayList<IMMessage>();
            if (mDBReady && cType > 0 && chatId > 0 && nums > 0) {
                List<MsgInfo> msgList = DBService.getInstance().getMsgTable().getMsgs(cType, chatId, beginSstamp, endSstamp, nums);
                if (msgList != null && msgList.size() > 0) {
                    for (MsgInfo msgInfo : msgList) {
                        list.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
                    }
                }
            }
            return list;
        }
    }

    /**
     * A random UUID string; in this class it names voice recordings in startRecordVoice.
     */
    public String getMsgUUID() {
        return UUID.randomUUID().toString();
    }

    public long getMyUid() {
        return mMyUid;
    }

    /**
     * Asks LoginSDK for the network type on every call.
     */
    public int getNetType() {
        return this.getSDK().getLoginSDK().getNetType();
    }

    public OfflineMsgHelper getOfflineMsgHelper() {
        return mOfflineMsgHelper;
    }

    public IMProtoHandler getProtoHandler() {
        return mProtoHandler;
    }

    public IMSDK getSDK() {
        return mSDK;
    }

    /**
     * Converts a local time to server time through LoginSDK and keeps successive results from
     * decreasing: if the adjusted value is below the last one handed out, the last one plus 10 is
     * used instead. Example: adjusted 1000 after a previous 1005 gives 1015, which becomes the new
     * last stamp; adjusted 1010 after 1005 is returned unchanged. The lock makes compare and store
     * one step, and setLastSStamp re-enters it.
     */
    public long getSStamp(long localStamp) {
        synchronized (this) {
            long sstamp = this.getSDK().getLoginSDK().adjustByServerStamp(localStamp);
            if ((mLastSStamp != 0) && (sstamp < mLastSStamp)) {
                IMLog.log("IMMgr.getSStamp, sstamp < mLastSStamp, sstamp=" + sstamp + ", lastSStamp=" + mLastSStamp);
                sstamp = mLastSStamp + 10;
            }
            setLastSStamp(sstamp);
            return sstamp;
        }
    }

    public IMSendHelper getSendHelper() {
        return mSendHelper;
    }

    public SyncMsgHelper getSyncMsgHelper() {
        return mSyncMsgHelper;
    }

    /**
     * Same server-time adjustment as getSStamp, without the non-decreasing guard and without
     * updating mLastSStamp.
     */
    public Long getSysTime(long timeStamp){
        return this.getSDK().getLoginSDK().adjustByServerStamp(timeStamp);
    }

    /**
     * Null when the database is not ready; otherwise DBService counts for the given user id and
     * message type.
     */
    public UnreadInfo getUnPlayedMsgCount(String userid,int msgtype) {
        if(mDBReady && DBService.getInstance() != null){
            return DBService.getInstance().searchUnPlayedMsgCount(userid,msgtype);
        }
        return null;
    }

    /**
     * Total unread count from the chat-list table, 0 when the database or the table is
     * unavailable.
     */
    public int getUnreadMessageCount() {
        int unreadCnt = 0;
        if (mDBReady && (DBService.getInstance().getChatListTable() != null)) {
            unreadCnt = DBService.getInstance().getChatListTable().getUnreadCnt();
        }
        return unreadCnt;
    }

    /**
     * Creates the per-user folders under rootFolder. A path is recomputed only while it is null or
     * uid differs from mMyUid, so if setMyUid already switched to the new uid, existing paths keep
     * the previous user's folders. startRecordVoice writes into mIMFolder.
     */
    public void initImFolder(String rootFolder, long uid) {
        if ((mIMFolder == null) || (mMyUid != uid)) {
            // Example with rootFolder "/r/" and uid 42: the IM folder is "/r/42/" and the video
            // folder "/r/video/42/".
            mIMFolder = rootFolder + uid + File.separator;
            File folder = new File(mIMFolder);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The IM, image and video folders are passed to FileUtils.hideFolderForSystem; the
            // mini-video and file folders are only created.
            FileUtils.hideFolderForSystem(mIMFolder);
        }
        IMLog.log("initImFolder ,myUid = " + mMyUid + ",uid = " + uid + ", mIMFolder = " + mIMFolder);

        if ((mImgFolder == null) || (mMyUid != uid)) {
            mImgFolder = rootFolder + "/img/" + uid + "/";
            File folder = new File(mImgFolder);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            FileUtils.hideFolderForSystem(mImgFolder);
        }

        if ((mVideoMiniFolder == null) || (mMyUid != uid)) {
            mVideoMiniFolder = rootFolder + "/vm/" + uid + "/";
            File folder = new File(mVideoMiniFolder);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }

        if ((mVideoFolder == null) || (mMyUid != uid)) {
            mVideoFolder = rootFolder + "video/" + uid + "/";
            File folder = new File(mVideoFolder);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            FileUtils.hideFolderForSystem(mVideoFolder);
        }

        if ((mFileFolder == null) || (mMyUid != uid)) {
            mFileFolder = rootFolder + "/file/" + uid + "/";
            File folder = new File(mFileFolder);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }

    /**
     * True only when a running process named exactly like the app's package reports
     * IMPORTANCE_FOREGROUND; a null process list counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) LibApp.getAppContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = LibApp.getAppContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance
                    == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        L.d("app isAppOnForeground 进入后台！");
        return false;
    }

    /**
     * True when the last SError code is 303 or 304.
     */
    public boolean isKickedOrLogOff() {
        int errorCode = SError.getError();
        if ((errorCode == 303) || (errorCode == 304)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when a last send time is recorded and lastSendTs lies strictly within 100 ms either
     * side of it. Example with last 5000: 5050 and 4901 count as frequent, 5100 and 4900 do not;
     * while the last send time is 0 the answer is always false.
     */
    public boolean isSendFrequency(long lastSendTs) {
        if ((getLastSendTs() != 0) && (lastSendTs < (getLastSendTs() + MAX_SEND_INTERVAL))
                && (lastSendTs > (getLastSendTs() - MAX_SEND_INTERVAL))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Joining and leaving marks which chat is open in ChatService, which checkMsgStatus consults;
     * group chats use chat type 1 with the group flag set.
     */
    public void joinChat(long sendId, short chatType) {
        ChatService.getInstance().joinChat(sendId, chatType, false);
    }

    public void joinGroupChat(long sendId) {
        ChatService.getInstance().joinChat(sendId, (short) 1, true);
    }

    public void leaveChat(long sendId, short chatType) {
        ChatService.getInstance().leaveChat(sendId, chatType, false);
    }

    public void leaveGroupChat(long sendId) {
        ChatService.getInstance().leaveChat(sendId, (short) 1, true);
    }

    /**
     * Marks one message as clicked on the ProtoWorker thread. If it is also the latest message of
     * its chat-list row (same uuid), the row's status becomes 11 in the database and in the loaded
     * copy and the listener receives that row; clicking an older message changes only the message
     * row.
     */
    public void markSpecificMsgClicked(final String uuid, final boolean isgrp) {
        if (isgrp) {
            ProtoWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (DBService.getInstance().getGrpMsgTable() != null) {
                        DBService.getInstance().getGrpMsgTable().markSpecificMsgClicked(uuid);
                        MsgInfo msgInfo = DBService.getInstance().getGrpMsgTable().getGrpMsg(uuid);
                        if (msgInfo != null) {
                            String key = IMMsgHelper.getChatlistKey(msgInfo.slId, msgInfo.category);
                            ChatListInfo chatInfo = DBService.getInstance().getChatListTable().getChatList(key);
                            if (chatInfo != null) {
                                if (uuid.equals(chatInfo.msgUuid)) {
                                    DBService.getInstance().getChatListTable().updateStatus(key, 11);
                                    chatInfo.msgStatus = 11;
                                    ArrayList<IMChatList> list = new ArrayList<IMChatList>();
                                    list.add(IMMsgHelper.translate2ChatList(chatInfo));
                                    mSDK.getListener().onChatListChange(list);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            ProtoWorker.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    if (DBService.getInstance().getMsgTable() != null) {
                        DBService.getInstance().getMsgTable().markSpecificMsgClicked(uuid);
                        MsgInfo msgInfo = DBService.getInstance().getMsgTable().getMsg(uuid);
                        if (msgInfo != null) {
                            String key = IMMsgHelper.getChatlistKey(msgInfo.slId, msgInfo.category);
                            ChatListInfo chatInfo = DBService.getInstance().getChatListTable().getChatList(key);
                            if (chatInfo != null) {
                                if (uuid.equals(chatInfo.msgUuid)) {
                                    DBService.getInstance().getChatListTable().updateStatus(key, 11);
                                    IMLog.log("CustomInfo.msgStatus change");
                                    chatInfo.msgStatus = 11;
                                    ArrayList<IMChatList> list = new ArrayList<IMChatList>();
                                    list.add(IMMsgHelper.translate2ChatList(chatInfo));
                                    mSDK.getListener().onChatListChange(list);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Video variant of markSpecificMsgClicked: the chat row is updated and reported whenever it
     * exists, not only when this is its latest message. The current uid is read on the caller's
     * thread before the task is posted.
     */
    public void markSpecificVideoMsgViewed(final String uuid, final boolean isgrp) {
        final Long uid = LoginMyInfo.getInstance().getUid();
        if (isgrp) {
            ProtoWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (DBService.getInstance().getGrpMsgTable() != null) {
                        DBService.getInstance().getGrpMsgTable().markSpecificMsgClicked(uuid);
                        MsgInfo msgInfo = DBService.getInstance().getGrpMsgTable().getGrpMsg(uuid);
                        if (msgInfo != null) {
                            String key = IMMsgHelper.getChatlistKey(msgInfo.slId, msgInfo.category);
                            ChatListInfo chatInfo = DBService.getInstance().getChatListTable().getChatList(key);
                            if (chatInfo != null) {
                                boolean unReadCheck = true;
                                // uid is a boxed Long, unboxed for this comparison. The result is
                                // passed to updateVideoStatus, and the copy sent to the listener
                                // has unreadVideo set to 0 only when the row's last sender is not
                                // the current user.
                                if (chatInfo.sender != uid) {
                                    unReadCheck = true;
                                } else {
                                    unReadCheck = false;
                                }
                                DBService.getInstance().getChatListTable()
                                        .updateVideoStatus(unReadCheck, key, 11);
                                if (unReadCheck) {
                                    chatInfo.unreadVideo = 0;
                                }
                                ArrayList<IMChatList> list = new ArrayList<IMChatList>();
                                list.add(IMMsgHelper.translate2ChatList(chatInfo));
                                mSDK.getListener().onChatListChange(list);
                            }
                        }
                    }
                }
            });
        } else {
            ProtoWorker.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    if (DBService.getInstance().getMsgTable() != null) {
                        DBService.getInstance().getMsgTable().markSpecificMsgClicked(uuid);
                        MsgInfo msgInfo = DBService.getInstance().getMsgTable().getMsg(uuid);
                        if (msgInfo != null) {
                            String key = IMMsgHelper.getChatlistKey(msgInfo.slId, msgInfo.category);
                            ChatListInfo chatInfo = DBService.getInstance().getChatListTable().getChatList(key);
                            if (chatInfo != null) {
                                boolean unReadCheck = true;
                                if (chatInfo.sender != uid) {
                                    unReadCheck = true;
                                } else {
                                    unReadCheck = false;
                                }
                                DBService.getInstance().getChatListTable()
                                        .updateVideoStatus(unReadCheck, key, 11);
                                IMLog.log("CustomInfo.msgStatus change");
                                if (unReadCheck) {
                                    chatInfo.unreadVideo = 0;
                                }
                                ArrayList<IMChatList> list = new ArrayList<IMChatList>();
                                list.add(IMMsgHelper.translate2ChatList(chatInfo));
                                mSDK.getListener().onChatListChange(list);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Group result callbacks are posted to ProtoWorker and dropped silently while no
     * IGInfoListener is set; the same pattern repeats in the notify methods below.
     */
    public void notifyAddGrpListRes(final int rc, final long grpId) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    listener.onAddGrpListRes(rc, grpId);
                }
            }
        });
    }

    public void notifyAddGrpMemberRes(final int rc, final long grpId, final ArrayList<Long> uids) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    listener.onGroupMembersAddRes(rc, grpId, uids);
                }
            }
        });
    }

    /**
     * Marks a private chat read through a queued DBUpdateMsg2ReadTask and records a sync-read item
     * for it in ChatService.
     */
    public void notifyChatRead(long sendId, short chatType) {
        DBUpdateMsg2ReadTask task = new DBUpdateMsg2ReadTask(this, sendId, chatType, false, false, null);
        ProtoWorker.getInstance().post(task);
        ChatService.getInstance().addSyncReadItem(sendId, chatType, false);
    }

    public void notifyCreateGroupRes(final int rc, final long grpId) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    listener.onGroupCreateRes(rc, grpId);
                }
            }
        });
    }

    public void notifyDelGrpMemberRes(final int rc, final long grpId, final ArrayList<Long> uids) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    listener.onGroupMembersRemoveRes(rc, grpId, uids);
                }
            }
        });
    }

    public void notifyDestroyGroupRes(final int rc, final long grpId) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    listener.onGroupDestroyRes(rc, grpId);
                }
            }
        });
    }

    public void notifyExitGroupRes(final int rc, final long grpId) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    listener.onGroupExitRes(rc, grpId);
                }
            }
        });
    }

    /**
     * Group variant: chat type 0 with the group flag set, both for the task and for the sync-read
     * item.
     */
    public void notifyGroupChatRead(long sendId) {
        DBUpdateMsg2ReadTask task = new DBUpdateMsg2ReadTask(this, sendId, (short) 0, true, false, null);
        ProtoWorker.getInstance().post(task);
        ChatService.getInstance().addSyncReadItem(sendId, (short) 0, true);
    }

    public void notifyGrpNoticeRes(final long grpId, final int rc, final String notice) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    listener.onGroupNoticeRes(grpId, rc, notice);
                }
            }
        });
    }

    /**
     * Unlike the group callbacks, the local-search notifications call the listener directly on the
     * current thread; the search methods already run them on ProtoWorker.
     */
    public void notifyLocalSearchGInfo(String key, List<GInfoItem> gList) {
        IMSDK.IIMListener listener = getSDK().getListener();
        if (listener != null)
            listener.onLocalSearchGInfo(key, gList);
    }

    public void notifyLocalSearchGrpMsgInfo(String key, List<IMMessage> imMessages) {
        IMLog.log("IMMgr notifyLocalSearchGrpMsgInfo searchKey: " + key + " list size： " + (imMessages == null ? 0 : imMessages.size()));
        IMSDK.IIMListener listener = getSDK().getListener();
        if (listener != null)
            listener.onLocalSearchGrpMsgInfo(key, imMessages);
    }

    public void notifyLocalSearchMsgInfo(String key, List<IMMessage> imMessages) {
        IMLog.log("IMMgr notifyLocalSearchMsgInfo searchKey: " + key + " list size： " + (imMessages == null ? 0 : imMessages.size()));
        IMSDK.IIMListener listener = getSDK().getListener();
        if (listener != null)
            listener.onLocalSearchMsgInfo(key, imMessages);
    }

    public void notifyNetChange(int type) {
        mNetType = type;
    }

    /**
     * Reports each group separately: an entry whose value is null is reported with code 1 and no
     * info whatever rc is, the rest with rc. Example: rc 0 and map {5: info, 6: null} yields (0,
     * 5, info) and (1, 6, null).
     */
    public void notifyQueryGInfoRes(final int rc, final HashMap<Long, GInfoItem> infoMap) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    for (Long grpId : infoMap.keySet()) {
                        if (infoMap.get(grpId) == null) {
                            listener.onQueryGInfoRes(1, grpId.longValue(), null);
                            continue;
                        }
                        listener.onQueryGInfoRes(rc, grpId.longValue(), infoMap.get(grpId));
                    }
                }
            }
        });
    }

    public void notifyQueryGrpMembersRes(final int rc, final long grpId, final ArrayList<GMemberInfo> members) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    listener.onQueryGrpMembersRes(rc, grpId, members);
                }
            }
        });
    }

    /**
     * Delivered on ProtoWorker to the main IIMListener rather than the group listener.
     */
    public void notifyQueryGrpMessageRes(final int rc, final long groupId, final ArrayList<IMMessage> msgs) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mSDK.getListener().onQueryGroupMessageRes(rc, groupId, msgs);
            }
        });
    }

    public void notifyQueryGrpPermitsRes(final int rc, final long groupId, final HashMap<String, Boolean> permits) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    listener.onQueryGrpPermitsRes(rc, groupId, permits);
                }
            }
        });
    }

    public void notifyQueryMessageRes(final int rc, final long sendId, final short chatType, final ArrayList<IMMessage> msgs) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mSDK.getListener().onQueryMessageRes(rc, sendId, chatType, msgs);
            }
        });
    }

    public void notifyRemoveGrpListRes(final int rc, final long grpId) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    listener.onRemoveGrpListRes(rc, grpId);
                }
            }
        });
    }

    /**
     * Tells the listener on ProtoWorker whether the revoke request for msgId succeeded.
     */
    public void notifyRequestRevokeMsgRes(final long msgId, final boolean suc) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mSDK.getListener().sendRevokeMsg(msgId, suc);
            }
        });
    }

    public void notifySetGrpPermitsRes(final int rc, final long groupId, final HashMap<String, Boolean> permits) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    listener.onSetGrpPermitsRes(rc, groupId, permits);
                }
            }
        });
    }

    public void notifyTransferGroupManagerRes(final int rc, final long groupId, final long newManagerUid) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener listener = getSDK().getGInfoListener();
                if (listener != null) {
                    listener.onGroupManagerTransferRes(rc, groupId, newManagerUid);
                }
            }
        });
    }

    /**
     * Only success is reported: for a nonzero rc nothing is posted, so the listener hears nothing.
     */
    public void notifyUpdateGInfoRes(final int rc, final long grpId, final String grpName, final String iconUrl, final String notice) {
        if (rc == 0) {
            ProtoWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    IGInfoListener listener = getSDK().getGInfoListener();
                    if (listener != null) {
                        listener.onUpdateGInfoRes(rc, grpId, grpName, iconUrl, notice);
                    }
                }
            });
        }
    }

    /**
     * Runs on the uploading thread and is skipped while no listener is set.
     */
    public void notifyUploadProgress(String fileFullName, double percent) {
        IMSDK.IIMListener listener = mSDK.getListener();
        if (listener != null) {
            listener.onUploadProgress(fileFullName, percent);
        }
    }

    @Override
    public void onConnected() {
        synchronized (this) {
            IMLog.log("IMMgr.onConnected");
        }
    }

    @Override
    public void onConnecting() {
        synchronized (this) {
        }
    }

    @Override
    public void onDisconnected() {
        synchronized (this) {
            IMLog.log("IMMgr.onDisConnected");
        }
    }

    /**
     * Forwards a finished download straight to the listener on the calling thread.
     */
    public void onDownloadFinish(int result, String filePath) {
        getSDK().getListener().onDownloadFinish(result, filePath);
    }

    public void onGrpListGetRes(final int rc, final ArrayList<GListItem> grpList) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                getSDK().getListener().onGrpListGetRes(rc, grpList);
            }
        });
    }

    @Override
    public void onIMError(int code) {

    }

    /**
     * Handles the server's answer to a sent group message. The pending send record is dropped
     * first, even when the message row no longer exists. The stored copy then gets the server
     * msgId, status 5 on success or the raw server code otherwise, and flag 3; it is written back,
     * its chat-list status updated and the send-status callback queued, all as ProtoWorker tasks.
     * Example: code 0 gives status 5; code 2 gives status 2 plus a LogReport sender event.
     */
    public void onIMSendGroupMsgRes(String reqId, long msgId, long sstamp, int code, byte devtype) {
        IMLog.log("ImMgr.onIMSendGroupMsgRes, rescode=" + code + ", msgUuid=" + reqId + ", msgId=" + msgId + ", cts=" + sstamp
                + ", devType=" + devtype);
        mSendHelper.removeImSendInfo(reqId);
        DBService.GrpMsgTable table = DBService.getInstance().getGrpMsgTable();
        if (table == null) {
            return;
        }
        MsgInfo t_info = table.getGrpMsg(reqId);
        if (t_info == null) {
            return;
        }

        boolean ack = (code == 0) ? true : false;

        t_info.msgId = msgId;
        //失败时状态记为服务器返回的错误码
        t_info.msgStatus = ack ? 5 : code;
        t_info.flag = 3;
        DBAddGrpMsgTask addMsgTask = new DBAddGrpMsgTask(t_info);
        ProtoWorker.getInstance().post(addMsgTask);

        updateChatListStatus(t_info);

        CBOnSendMessageStatusTask cbTask = new CBOnSendMessageStatusTask(this, reqId, msgId, t_info.msgStatus,
                t_info.fileStatus);
        ProtoWorker.getInstance().post(cbTask);

        if (!ack) {
            LogReport.getInstance().logEvent("sender", "cmid", reqId);
        }
    }

    /**
     * Private counterpart of onIMSendGroupMsgRes with the same status rules, writing through
     * DBAddMsgTask.
     */
    public void onIMSendMsgRes(String reqId, long msgId, long sstamp, int code, byte devtype) {
        IMLog.log("ImMgr.onIMSendMsgRes, rescode=" + code + ", msgUuid=" + reqId + ", msgId=" + msgId + ", cts=" + sstamp + ", devType="
                + devtype);
        mSendHelper.removeImSendInfo(reqId);
        DBService.MsgTable table = DBService.getInstance().getMsgTable();
        if (table == null) {
            return;
        }
        MsgInfo t_info = table.getMsg(reqId);
        if (t_info == null) {
            return;
        }

        boolean ack = (code == 0) ? true : false;

        t_info.msgId = msgId;
        //失败时状态记为服务器返回的错误码
        t_info.msgStatus = ack ? 5 : code;
        t_info.flag = 3;
        DBAddMsgTask addMsgTask = new DBAddMsgTask(t_info);
        ProtoWorker.getInstance().post(addMsgTask);

        updateChatListStatus(t_info);
        CBOnSendMessageStatusTask cbTask = new CBOnSendMessageStatusTask(this, reqId, msgId, t_info.msgStatus,
                t_info.fileStatus);
        ProtoWorker.getInstance().post(cbTask);

        if (!ack) {
            LogReport.getInstance().logEvent("sender", "cmid", reqId);
        }
    }

    @Override
    public void onKickoff(long uid, int clientType) {
        synchronized (this) {
        }
    }

    /**
     * On a successful login (rc 0) it runs, under this object's lock, the one-time chat-list pull,
     * a pull of all offline messages for uid, IMSendHelper's re-login check and a reset of the
     * sequence-id checker; other result codes are only logged.
     */
    @Override
    public void onLoginRes(int loginRc, long uid, String transId, String session) {
        synchronized (this) {
            IMLog.log("IMMgr.onLoginRes, res=" + loginRc + ", uid=" + uid);
            if (loginRc == 0) {
                // A new install pulls its chats once, at its first login (a chat deleted later stays deleted).
                if (!IMSharedPreference.getInstance().getBoolean("chatlist_pulled", false)) {
                    // The flag is stored before the pull starts, so a failed pull is not repeated
                    // by this branch on a later login.
                    IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putBoolean("chatlist_pulled", true));
                    queryChatlist();
                }
                getOfflineMsgHelper().pullOfflineAllMsgs(uid);
                getSendHelper().checkReLogin();
                mMsgSeqIdCheckHelper.clear();
            }
        }
    }

    @Override
    public void onLogoff(boolean bForce) {
        synchronized (this) {
            IMLog.log("IMMgr.onLogoff");
        }
    }

    /**
     * Turns a sync-read packet into deduplicated IMSyncReadItem records, queues one
     * DBHandleSyncReadTask for them and returns how many distinct valid items were queued. With no
     * items or no database it queues nothing and returns 0; for offline packets it then starts the
     * offline message pull itself.
     */
    public int onPIMSyncRead(PIMSyncRead pIMSyncRead, boolean isOfflineMsg) {
        int retCnt = 0;
        if ((pIMSyncRead.getSyncReadItems() == null) || (pIMSyncRead.getSyncReadItems().length == 0)) {
            if (isOfflineMsg) {
                getOfflineMsgHelper().pullOfflineAllMsgs(getMyUid());
            }
            return retCnt;
        }

        if (!mDBReady) {
            if (isOfflineMsg) {
                getOfflineMsgHelper().pullOfflineAllMsgs(getMyUid());
            }
            return retCnt;
        }

        ArrayList<IMSyncReadItem> list = new ArrayList<IMSyncReadItem>();
        int cnt = pIMSyncRead.getSyncReadItems().length;
        for (int i = 0; i < cnt; i++) {
            PIMSyncReadItem item = new PIMSyncReadItem();
            byte[] data = pIMSyncRead.getSyncReadItems()[i];
            // Each entry of the packet is a separately marshalled PIMSyncReadItem.
            item.unmarshall(data);
            IMSyncReadItem tmp = new IMSyncReadItem();
            tmp.chatId = item.getChatId();
            tmp.chatType = item.getType();
            // Group chats (type 2) are stored with peer app id 0.
            if (tmp.chatType == 2) {
                tmp.peerAppid = 0;
            } else {
                tmp.peerAppid = item.getPeerAppId();
            }
            tmp.rstamp = item.getStamp();
            // Items failing isVaild are logged and skipped.
            if (!tmp.isVaild()) {
                IMLog.error("IMMgr.onPIMSyncRead, stamp == 0, item=" + tmp.toString());
                continue;
            }
            // Duplicates, as IMSyncReadItem.equals defines them, are merged keeping the larger
            // stamp: stamps 100 then 150 leave one item at 150, and 150 then 100 also leave 150.
            if (list.contains(tmp)) {
                IMSyncReadItem t_tmp = list.get(list.indexOf(tmp));
                if ((t_tmp != null) && (t_tmp.rstamp < tmp.rstamp)) {
                    IMLog.log("IMMgr.onPIMSyncRead,duplcate info, old/new rstamp=" + t_tmp.rstamp + "/" + tmp.rstamp + ",tmp="
                            + tmp.toString());
                    t_tmp.rstamp = tmp.rstamp;
                }
            } else {
                list.add(tmp);
                IMLog.log("IMMgr.onPIMSyncRead, item=" + tmp.toString() + ", peerAppid=" + item.getPeerAppId());
            }
        }

        DBHandleSyncReadTask task = new DBHandleSyncReadTask(this, list, isOfflineMsg);
        ProtoWorker.getInstance().post(task);
        retCnt = list.size();
        return retCnt;
    }

    /**
     * Raw frames from LoginSDK are handed to IMProtoHandler while holding this object's lock, so
     * protocol handling never overlaps the other synchronized methods here.
     */
    @Override
    public void onProto(int svid, byte[] data) {
        synchronized (this) {
            IMLog.log("ImSDK.onProto, uri=" + svid+",buf.toString"+data.toString());
            if (mProtoHandler != null) {
                mProtoHandler.onProto(svid, data);
            }
        }
    }

    /**
     * Stores pulled chat-list entries through a batch task. The task is posted even for a null or
     * empty list, but chatlist_version is set to the current time only when entries arrived.
     */
    public void onPullChatList(List<MsgInfo> list) {
        Log.d("Simon", "onPullChatList msg list size: " + (list == null ? 0 : list.size()));
        DBBatchAddChatListTask task = new DBBatchAddChatListTask(this, list, true);
        ProtoWorker.getInstance().post(task);
        if (list == null || list.isEmpty())
            return;
        long stamp = System.currentTimeMillis();
        IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putString("chatlist_version",
                Long.toString(stamp)));
    }

    /**
     * checkMsgStatus runs first so the handler sees the adjusted read status; unknown types are
     * only logged, and the sequence-id check runs for every message, known type or not.
     */
    public void onRecvGrpMsg(MsgInfo msgInfo) {
        IMLog.debug("IMMgr.onRecvGrpMsg-->" + msgInfo.toString());
        checkMsgStatus(msgInfo);
        if (mHandlers.containsKey(msgInfo.msgtype)) {
            IMLog.debug("IMMgr.onRecvGrpMsg handlers-->" + msgInfo.msgtype);
            IMsgHandler handler = mHandlers.get(msgInfo.msgtype);
            if (handler != null) {
                handler.onRecvGrpMessage(msgInfo);
            } else {
                IMLog.error("IMMgr.onRecvGrpMsg handler is null!!!");
            }
        } else {
            IMLog.error("IMMgr.onRecvGrpMsg, unknow msg msgType, msgType = " + msgInfo.msgtype);
        }
        mMsgSeqIdCheckHelper.checkGrpMsgSeqId(msgInfo);
    }

    /**
     * Private receive path in the same order as onRecvGrpMsg, plus a background-notice check
     * posted to the LibApp pool after a known type's handler has run; group messages do not
     * trigger that check.
     */
    public void onRecvMsg(final MsgInfo msgInfo) {
        checkMsgStatus(msgInfo);
        if (mHandlers.containsKey(msgInfo.msgtype)) {
            mHandlers.get(msgInfo.msgtype).onRecvMessage(msgInfo);
            LibApp.poolExecute(new Runnable() {
                public void run() {
                    notifyIfBackground(msgInfo);
                }
            });
        } else {
            IMLog.error("IMMgr.onRecvMsg, unknow msg msgType, msgType = " + msgInfo.msgtype);
        }
        mMsgSeqIdCheckHelper.checkMsgSeqId(msgInfo);
    }

    public void onSendSyncReadRes(int rescode, byte[] items) {
    }

    public void playVoiceMail(String file, IAudioPlayListener listener) {
        if (mVmEngine != null) {
            IMLog.log("IMMgr.playVoiceMail, file=" + file);
            mVmEngine.playVoiceMail(file, listener, 0);
        }
    }

    /**
     * Starts a full chat-list pull of up to 300 entries with the current app id and cookie, run on
     * AsyncExecutor rather than ProtoWorker.
     */
    public void queryChatlist() {
        IMLog.log("IMMgr.queryChatlist");
        LogReport.getInstance().logEvent("chatst");
        short vSid = LoginMyInfo.getInstance().getAppId();
        String cookie = LoginMyInfo.getInstance().getCookie();
        PullChatListTask task = new PullChatListTask(this, getMyUid(), vSid, 0L, 0, 0, PULL_CHATLIST_NUM, cookie);
        AsyncExecutor.getInstance().post(task);
    }

    public void queryGInfo(long grpId) {
        getGInfoHelper().queryGInfo(grpId, false);
    }

    /**
     * History queries are delegated to HistoryMsgHelper, whose methods take their arguments in a
     * different order from these wrappers.
     */
    public void queryGroupMessage(long groupId, long sstamp, int nums) {
        getHistoryMsgHelper().pullGrpHistoryMsgs(groupId, nums, sstamp);
    }

    public void queryGroupMessageById(long groupId, long msgId, int nums) {
        getHistoryMsgHelper().pullGrpHistoryMsgsByID(msgId, groupId, nums);
    }

    public void queryGroupPermits(long groupId) {
        getGInfoHelper().queryGroupPermits(groupId);
    }

    public void queryGrpMembers(String uids) {
        getGInfoHelper().queryGroupMembers(uids, true);
    }

    public void queryMessage(short chatType, long sendId, long sstamp, int nums) {
        getHistoryMsgHelper().pullHistoryMsgs(sendId, nums, chatType, sstamp);
    }

    public void queryMessageById(short chatType, long sendId, long msgId, int nums) {
        getHistoryMsgHelper().pullHistoryMsgsByID(msgId, sendId, chatType, nums);
    }

    /**
     * Tears down in order: voice engine; the timeout task, cancelled on ProtoLPWorker, stopped and
     * cleared so a later send creates a new one; the send and history helpers; then the
     * ChatService, DBService, IMSharedPreference and DownloadManager singletons; and finally
     * mDBReady.
     */
    @Deprecated
    public void release() {
        Log.i(TAG, "rreleaseelease");
        mVmEngine.release();
        if (mCheckTimeOutTask != null) {
            ProtoLPWorker.getInstance().cannel(mCheckTimeOutTask);
            mCheckTimeOutTask.stop();
            mCheckTimeOutTask = null;
        }
        mSendHelper.release();
        mHistoryMsgHelper.release();
        ChatService.releaseInstance();
        DBService.releaseInstance();
        IMSharedPreference.releaseInstance();
        DownloadManager.releaseInstance();
        mDBReady = false;
    }

    public void removeGroupMembers(long grpId, ArrayList<Long> uids) {
        getGInfoHelper().delMember(grpId, uids);
    }

    public void removeGrpList(long grpId) {
        mGInfoHelper.removeGrpList(grpId);
    }

    /**
     * Sends stored packet bytes again as a service-401 frame addressed to Account's uid.
     */
    public void resendIm(byte[] content) {
        sendTransUp((short) 401, Account.getUid(), content);
    }

    /**
     * Reloads the stored message by uuid from the private (1) or group (2) table and lets its
     * type's handler resend it. Returns 100 when no row is found, which includes any other
     * category, 10 when the type has no handler, else the handler's code.
     */
    public int resendMessage(String reqId, int category) {
        MsgInfo tMsg = null;
        switch (category) {
            case 1:
                tMsg = DBService.getInstance().getMsgTable().getMsg(reqId);
                break;
            case 2:
                tMsg = DBService.getInstance().getGrpMsgTable().getGrpMsg(reqId);
                break;
        }
        if (tMsg == null) return 100;
        int ret = 10;
        if (mHandlers.containsKey(tMsg.msgtype)) {
            ret = mHandlers.get(tMsg.msgtype).resendMessage(tMsg);
        }
        return ret;
    }

    /**
     * Same lookup and return codes, but content, content_reserve1 and content_reserve3 on the
     * loaded copy are replaced before the handler resends it.
     */
    public int resendMessage(String reqId, int category, String content, String fileName, String extension) {
        Log.i(TAG, "resendMessage,videoThumb=" + fileName);
        MsgInfo tMsg = null;
        switch (category) {
            case 1:
                tMsg = DBService.getInstance().getMsgTable().getMsg(reqId);
                break;
            case 2:
                tMsg = DBService.getInstance().getGrpMsgTable().getGrpMsg(reqId);
                break;
        }
        if (tMsg == null) return 100;
        tMsg.content = content;
        tMsg.content_reserve1 = fileName;
        tMsg.content_reserve3 = extension;
        int ret = 10;
        if (mHandlers.containsKey(tMsg.msgtype)) {
            ret = mHandlers.get(tMsg.msgtype).resendMessage(tMsg);
        }
        return ret;
    }

    public void revokeDelMsg(long fromUid, long serverId, long msgUuid, boolean grps) {
        ReVokeMsgTask task = new ReVokeMsgTask(this, fromUid, serverId, 1,
                LoginMyInfo.getInstance().getCookie(), msgUuid, grps);
        ProtoWorker.getInstance().post(task);
    }

    /**
     * Returns 13 before any handler runs when no user id is set or the target chatId is 0, 10 when
     * the message type has no handler, else the handler's code.
     */
    public int sendMessage(IMMessage message) {
        if (getMyUid() == 0 || message.chatId == 0) {
            return 13;
        }

        int code = 10;
        if (mHandlers.containsKey(message.msgType)) {
            code = mHandlers.get(message.msgType).sendMessage(message);
        }
        return code;
    }

    /**
     * Builds the group send packet from the prepared info, sends it, and records the marshalled
     * bytes in IMSendHelper under category 2 with the current time, until onIMSendGroupMsgRes
     * removes them by uuid.
     */
    public void sendPIMSendGroupMsg(IMSendPacketInfo sendPacketInfo, byte[] message) {
        PIMSendGroupMsg sendMsg = new PIMSendGroupMsg();
        sendMsg.setAppId(LoginMyInfo.getInstance().getAppId());
        sendMsg.setMessage(message);
        sendMsg.setMsgUuid(sendPacketInfo.msgUuid);
        sendMsg.setDeviceType((byte) 1);
        sendMsg.setType(sendPacketInfo.type);
        sendMsg.setFromName(sendPacketInfo.fromName);
        User user = Account.getUser();
        FromNick nic = new FromNick(user.username, user.headurl);
        // This second setFromName replaces the first, so the packet carries Gson JSON of the
        // account user's name and head url.
        String gName =gson.toJson(nic);
        Log.i(TAG, "sendPIMSendGroupMsg,gName=" + gName);
        sendMsg.setFromName(gName);
        sendMsg.setGroupName(sendPacketInfo.groupName);
        sendMsg.setFromUid(sendPacketInfo.fromUid);
        sendMsg.setToGuid(sendPacketInfo.receiverChatId);
        sendMsg.setCts(sendPacketInfo.cts);
        sendMsg.setExtension(sendPacketInfo.extension);
        // Every outgoing packet starts with msgId 0 and retries 0.
        sendMsg.setMsgId(0L);
        sendMsg.setRetries((byte) 0);

        byte[] data = sendMsg.marshall();
        sendTransUp((short) 401, sendPacketInfo.fromUid, data);
        mSendHelper.addImSendInfo(2, sendPacketInfo.msgUuid, sendPacketInfo.type,
                System.currentTimeMillis(), data);
        // A single CheckTimeOutTask is started lazily on ProtoLPWorker and reused for every later
        // send until release clears it.
        if (mCheckTimeOutTask == null) {
            mCheckTimeOutTask = new CheckTimeOutTask(this);
            ProtoLPWorker.getInstance().post(mCheckTimeOutTask);
        }
    }

    /**
     * Private send packet, recorded in IMSendHelper under category 1; its fromName is the account
     * user's modifytime field.
     */
    public void sendPIMSendMsg(IMSendPacketInfo sendPacketInfo, byte[] message) {
        PIMSendMsg sendMsg = new PIMSendMsg();
        sendMsg.setMessage(message);
        sendMsg.setMsgUuid(sendPacketInfo.msgUuid);
        sendMsg.setAppId(LoginMyInfo.getInstance().getAppId());
        sendMsg.setDeviceType((byte) 1);
        sendMsg.setType(sendPacketInfo.type);
        sendMsg.setFromName(Account.getUser().modifytime);
        sendMsg.setFromUid(sendPacketInfo.fromUid);
        sendMsg.setToUid(sendPacketInfo.receiverChatId);
        sendMsg.setCts(sendPacketInfo.cts);
        sendMsg.setExtension(sendPacketInfo.extension);
        sendMsg.setMsgId(0L);
        sendMsg.setToAppId(sendPacketInfo.receiverAppId);
        sendMsg.setRetries((byte) 0);

        byte[] data = sendMsg.marshall();
        Log.i(TAG, "sendPIMSendMsg=" + sendMsg.toString());
        sendTransUp((short) 401, sendPacketInfo.fromUid, data);
        mSendHelper.addImSendInfo(1, sendPacketInfo.msgUuid, sendPacketInfo.type,
                System.currentTimeMillis(), data);
        if (mCheckTimeOutTask == null) {
            mCheckTimeOutTask = new CheckTimeOutTask(this);
            ProtoLPWorker.getInstance().post(mCheckTimeOutTask);
        }
    }

    public void setAutoDownload(boolean isAuto) {
        mAutoDownload = isAuto;
    }

    public void setAutoPullGroupList(boolean autoPull) {
        Log.d("Simon", "setAutoPullGroupList autoPull: " + autoPull);
        mAutoPullGroupList = autoPull;
    }

    public void setGroupPermits(long groupId, HashMap<String, Boolean> permits) {
        getGInfoHelper().setGroupPermits(groupId, permits);
    }

    public void setLastSStamp(long sstamp) {
        synchronized (this) {
            mLastSStamp = sstamp;
        }
    }

    public void setLastSendTs(long ts) {
        synchronized (this) {
            mLastSendTs = ts;
        }
    }

    public void setMyUid(long uid) {
        mMyUid = uid;
    }

    /**
     * Playback is recorded through the same path as a click.
     */
    public void setVoiceMailPlayed(String msgUuid, boolean isgrp) {
        markSpecificMsgClicked(msgUuid, isgrp);
    }

    /**
     * The recording goes into mIMFolder under a fresh UUID name with an .amr suffix, so
     * initImFolder has to run first to set that folder.
     */
    public void startRecordVoice(IRecordListener listener) {
        if (mVmEngine != null) {
            String voicePath = mIMFolder + getMsgUUID() + ".amr";
            mVmEngine.startRecordVoice(voicePath, listener);
        }
    }

    public void stopPlayVoiceMail() {
        if (mVmEngine != null) {
            mVmEngine.stopPlayVoiceMail();
        }
    }

    public void stopRecordVoice() {
        if (mVmEngine != null) {
            mVmEngine.stopRecordVoice();
        }
    }

    /**
     * Asks ChatService to sync read marks only when the database and its sync-read table exist.
     */
    public void syncRead() {
        if (mDBReady && (DBService.getInstance().getSyncReadTable() != null)) {
            ChatService.getInstance().syncRead();
        }
    }

    public void transferGroupManager(long groupId, long newUid) {
        getGInfoHelper().transferGroupManager(groupId, newUid);
    }

    /**
     * Queues an upsert of one chat-list row from the message; the callback given to
     * DBAddChatListTask rereads the row by key and reports it, so the listener sees the stored row
     * rather than the message.
     */
    public void updateChatList(final MsgInfo info) {
        final String key = IMMsgHelper.getChatlistKey(info.slId, info.category);
        DBAddChatListTask task = new DBAddChatListTask(info, new Runnable() {
            public void run() {
                ChatListInfo chatInfo = DBService.getInstance().getChatListTable().getChatList(key);
                if (chatInfo != null) {
                    ArrayList<IMChatList> list = new ArrayList<IMChatList>();
                    list.add(IMMsgHelper.translate2ChatList(chatInfo));
                    getSDK().getListener().onChatListChange(list);
                }
            }
        });
        ProtoWorker.getInstance().post(task);
    }

    /**
     * Folds a batch of offline private messages into one summary per chat before touching the
     * database. The peer is the receiver when the current user sent the message, else the sender.
     * Each chat keeps its newest message by sstamp and counts status-7 messages as unread.
     * Example: three messages from peer 7 with stamps 10, 30, 20 and statuses 7, 7, 9 give lastMsg
     * stamp 30 and unreadCount 2.
     */
    public void updateChatList(ArrayList<MsgInfo> list, final boolean isPullFinished) {
        if ((list == null) || list.isEmpty()) {
            // An empty batch still signals the end of the offline pull when isPullFinished is set.
            if (isPullFinished) {
                getOfflineMsgHelper().onPullOfflineMsgFinished();
            }
            return;
        }
        final HashMap<String, ChatEntry> entryMap = new HashMap<String, ChatEntry>();
        for (MsgInfo info : list) {
            long tmp = info.sender;
            if (getMyUid() == info.sender) {
                tmp = info.recver;
            }
            String key = IMMsgHelper.getChatlistKey(tmp, info.category);
            if (entryMap.containsKey(key)) {
                ChatEntry t_entry = entryMap.get(key);
                // On equal stamps the earlier message stays as lastMsg.
                if (t_entry.lastMsg.sstamp < info.sstamp) {
                    t_entry.lastMsg = null;
                    t_entry.lastMsg = info;
                }
                if (info.msgStatus == 7) {
                    t_entry.unreadCount = t_entry.unreadCount + 1;
                }
            } else {
                ChatEntry t_entry = new ChatEntry();
                t_entry.peerUid = tmp;
                t_entry.chatType = 1;
                t_entry.lastMsg = info;
                if (info.msgStatus == 7) {
                    t_entry.unreadCount = 1;
                } else {
                    t_entry.unreadCount = 0;
                }
                entryMap.put(key, t_entry);
            }
        }
        Iterator iter = entryMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ChatEntry t_entry = (ChatEntry) entry.getValue();
            // One DBUpdateChatlistByOffLineMsgTask per chat; the runnable posted after all of them
            // reports every touched chat and, when the pull is finished, notifies
            // OfflineMsgHelper.
            DBUpdateChatlistByOffLineMsgTask task = new DBUpdateChatlistByOffLineMsgTask(t_entry.lastMsg, t_entry.unreadCount);
            ProtoWorker.getInstance().post(task);
        }

        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                getSDK().getListener().onChatListChange(getChatLists(entryMap.keySet()));
                if (isPullFinished) {
                    getOfflineMsgHelper().onPullOfflineMsgFinished();
                }
            }
        });
    }

    /**
     * Queues a chat-list status update keyed by the message's chat, carrying its uuid, status and
     * stamp.
     */
    public void updateChatListStatus(MsgInfo info) {
        String key = IMMsgHelper.getChatlistKey(info.slId, info.category);
        DBUpdateChatListStatusTask task = new DBUpdateChatListStatusTask(this, key, info.msgUuid, info.msgStatus,
                info.sstamp);
        ProtoWorker.getInstance().post(task);
    }

    /**
     * Builds a change mask from the non-null arguments: bit 0x1 for the name, 0x2 for the icon,
     * 0x4 for the notice. Example: name and notice given with icon null gives 0x5. An empty string
     * still counts as a change.
     */
    public void updateGInfo(long grpId, String grpName, String iconUrl, String notice) {
        int flag = 0;
        if (grpName != null) {
            flag |= 0x00000001;
        }
        if (iconUrl != null) {
            flag |= 0x00000002;
        }
        if (notice != null) {
            flag |= 0x00000004;
        }
        getGInfoHelper().updateGInfo(grpId, grpName, iconUrl, notice, flag);
    }

    /**
     * Group version of updateChatList, keyed by slId so sender and receiver play no part; it
     * finishes with onPullOfflineGrpMsgFinished instead.
     */
    public void updateGrpChatList(ArrayList<MsgInfo> list, final boolean isPullFinished) {
        if ((list == null) || list.isEmpty()) {
            if (isPullFinished) {
                getOfflineMsgHelper().onPullOfflineGrpMsgFinished();
            }
            return;
        }
        final HashMap<String, GroupChatEntry> entryMap = new HashMap<String, GroupChatEntry>();
        for (MsgInfo info : list) {
            long tmp = info.slId;
            String key = IMMsgHelper.getChatlistKey(tmp, info.category);
            if (entryMap.containsKey(key)) {
                GroupChatEntry t_entry = entryMap.get(key);
                if (t_entry.lastMsg.sstamp < info.sstamp) {
                    t_entry.lastMsg = null;
                    t_entry.lastMsg = info;
                }
                if (info.msgStatus == 7) {
                    t_entry.unreadCount++;
                }
            } else {
                GroupChatEntry t_entry = new GroupChatEntry();
                t_entry.sender = tmp;
                t_entry.lastMsg = info;
                if (info.msgStatus == 7) {
                    t_entry.unreadCount = 1;
                } else {
                    t_entry.unreadCount = 0;
                }
                entryMap.put(key, t_entry);
            }
        }

        Iterator iter = entryMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            GroupChatEntry t_entry = (GroupChatEntry) entry.getValue();
            DBUpdateChatlistByOffLineMsgTask task = new DBUpdateChatlistByOffLineMsgTask(t_entry.lastMsg, t_entry.unreadCount);
            ProtoWorker.getInstance().post(task);
        }

        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                getSDK().getListener().onChatListChange(getChatLists(entryMap.keySet()));
                if (isPullFinished) {
                    getOfflineMsgHelper().onPullOfflineGrpMsgFinished();
                }
            }
        });
    }

    /**
     * Replaces the extension of a stored message and queues its update on ProtoWorker; a missing
     * table or uuid returns silently.
     */
    public void updateMessage(String uuid, String extension, boolean isGrp) {
        if (isGrp) {
            DBService.GrpMsgTable table = DBService.getInstance().getGrpMsgTable();
            if (table == null) {
                return;
            }
            MsgInfo msgInfo = table.getGrpMsg(uuid);
            if (msgInfo == null) {
                return;
            }

            msgInfo.extension = extension;
            msgInfo.flag = 65536;
            DBUpdateGrpMsgTask task = new DBUpdateGrpMsgTask(this, msgInfo, true);
            ProtoWorker.getInstance().post(task);
        } else {
            DBService.MsgTable table = DBService.getInstance().getMsgTable();
            if (table == null) {
                return;
            }
            MsgInfo msgInfo = table.getMsg(uuid);
            if (msgInfo == null) {
                return;
            }
            msgInfo.extension = extension;
            msgInfo.flag = 65536;
            DBUpdateMsgTask task = new DBUpdateMsgTask(this, msgInfo, true);
            ProtoWorker.getInstance().post(task);
        }
    }

    /**
     * Sets the message status, file status and content_reserve2 on the stored copy, with a null or
     * empty reserve2 stored as an empty string, then queues the update; the group and private
     * paths pass different flag values to their update tasks.
     */
    public void updateMessageStatus(String uuid,boolean isGrp,int msgStatus,int fileStatus, String reserve2){
        if (TextUtils.isEmpty(reserve2)) {
            reserve2 = "";
        }
        if (isGrp) {
            DBService.GrpMsgTable table = DBService.getInstance().getGrpMsgTable();
            if (table == null) {
                return;
            }
            MsgInfo msgInfo = table.getGrpMsg(uuid);
            if (msgInfo == null) {
                return;
            }
            msgInfo.msgStatus = msgStatus;
            msgInfo.fileStatus = fileStatus;
            msgInfo.content_reserve2 = reserve2;
            msgInfo.flag = 0;
            DBUpdateGrpMsgTask task = new DBUpdateGrpMsgTask(this, msgInfo, true);
            ProtoWorker.getInstance().post(task);
        } else {
            DBService.MsgTable table = DBService.getInstance().getMsgTable();
            if (table == null) {
                return;
            }
            MsgInfo msgInfo = table.getMsg(uuid);
            if (msgInfo == null) {
                return;
            }
            msgInfo.msgStatus = msgStatus;
            msgInfo.fileStatus = fileStatus;
            msgInfo.content_reserve2 = reserve2;
            msgInfo.flag = 38;
            DBUpdateMsgTask task = new DBUpdateMsgTask(this, msgInfo, true);
            ProtoWorker.getInstance().post(task);
        }
    }

    public void updateVideostatus(String msgUuid,int status){
        DBUpdateVideoStatusTask task = new DBUpdateVideoStatusTask(this,msgUuid,status);
        ProtoWorker.getInstance().post(task);
    }

    //单聊离线消息按会话汇总
    class ChatEntry {
        /**
         * In updateChatList chatType is always 1, lastMsg is the chat's newest message and
         * unreadCount the number of its status-7 messages.
         */
        public long peerUid = 0;
        public short chatType = 0;
        public int unreadCount = 0;
        public MsgInfo lastMsg = null;
    }

    //群聊离线消息按会话汇总
    class GroupChatEntry {
        /**
         * Holds the group's slId, not a user id, as filled in by updateGrpChatList.
         */
        public long sender = 0;
        public int unreadCount = 0;
        public MsgInfo lastMsg = null;
    }
}
