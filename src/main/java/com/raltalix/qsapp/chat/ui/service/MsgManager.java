/*
 * Connects chat screens to one pluggable backend object and carries results back to them, held as
 * a single process-wide instance from getInstance. Outgoing requests (send, resend, record,
 * download, group changes) are handed to baseServiceInterface only when it is a ServiceInterface
 * or a VideoRecorderService. Until setServiceInterface supplies such an object, those calls do
 * nothing and getters return fixed defaults. Incoming results enter through the on... methods and
 * are fanned out to listeners kept in keyed maps or single slots. sendMessage reads the current
 * chat id, chat format and cipher type back from the same backend before passing the message on,
 * so the backend's view of the open chat decides where a message goes.
 */
package com.raltalix.qsapp.chat.ui.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.adapter.UIAudioPlayListener;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.adapter.UIPubMenuInfo;
import com.raltalix.qsapp.chat.ui.adapter.UIRecordListener;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.chat.ui.entity.UIGMemberInfo;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.message.NotifyFriendListener;
import com.raltalix.qsapp.model.UnreadInfo;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.IMTextInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MsgManager {
    private static final String TAG = "MsgTransferManager";
    /**
     * 3 * 60 * 1000 = 180000; audioMsgStampLimit starts at this value and keeps it until
     * setAudioMsgStampLimit receives a positive number.
     */
    private static final int DEFAULT_AUDIO_MSG_STAMP_LIMIT = 3 * 60 * 1000;
    private static MsgManager msgManager = null;
    /**
     * Final and set to 1, and setMyAppid has an empty body, so getMyAppid returns 1 on every call.
     */
    private final short mMyAppid = 1;
    /**
     * Public and mutable; setMsgLongClickItems replaces its whole content, and
     * getMsgLongClickItems and hasMsgLongClickItems read it by key.
     */
    public HashMap<Integer, Integer> mMsgLongClickItems = new HashMap<>();
    public boolean roundImage;//聊天记录图片是否显示为圆形，默认为否
    private IUserConfigListener mIUserConfigListener;
    private IGroupListFragmentListener mIGroupListFragmentListener;
    private IGMemberFragmentListener mIGMemberFragmentListener;
    private ArrayList<UIPubMenuInfo> mPubMenus = null;
    /**
     * At most one listener per string key. onQueryUIInfoRes notifies these for type 1 results, and
     * onGetBuddyList notifies them as well.
     */
    private HashMap<String, IRosterListFragmentListener> mIRosterListFragmentListeners;//所有的好友信息刷新监听器
    private Activity mCurrentActivity = null;
    private VideoRecordListener mUIVideoRecordListener;
    /**
     * Keyed by user id. These receive incoming messages, send results and send status, and upload
     * progress that is not video-only.
     */
    private HashMap<Long, IUnReadMsgListener> mUnreadMsgListener;//消息列表的监听
    private UIBaseServiceInterface baseServiceInterface;
    private String myName;
    private long myUId;
    private IPubListFragmentListener mIPubListFragmentListener;
    /**
     * Keyed by long, but every dispatch loop below calls every entry, not only the one whose key
     * matches the chat in question.
     */
    private HashMap<Long, IChatFragmentListener> mIChatFragmentListeners;//Chat监听器
    /**
     * Keyed by string. These receive connection state, chat list changes, red hints, deleted chats
     * and every UIInfo result whatever its type.
     */
    private HashMap<String, IChatListFragmentListener> mIChatListFragmentListeners;//Chatlist监听器
    private int mDeviceType;
    private OnRecordBtnTouchListener mOnRecordBtnTouchListener = null;
    /**
     * Holds the recording length limit, starting at 180000 and changed only by
     * setAudioMsgStampLimit with a positive value.
     */
    private long audioMsgStampLimit = DEFAULT_AUDIO_MSG_STAMP_LIMIT;//语音或视频消息的录制 时长限制
    private IFcVideoUploadListener mIFcVideoUploadListener;
    private NotifyFriendListener notifyFriendListener = null;
    private boolean useDefaultSmiley = true;

    /**
     * All four listener maps are created here, so the dispatch loops never meet a null map. The
     * single-slot listeners start out null and each callback checks them for null.
     */
    private MsgManager() {

        mUnreadMsgListener = new HashMap<>();
        mIRosterListFragmentListeners = new HashMap<>();
        mIChatFragmentListeners = new HashMap<>();
        mIChatListFragmentListeners = new HashMap<>();
    }

    /**
     * Creates the instance on first use. The second null check inside the lock keeps a thread that
     * waited on the lock from building another instance.
     */
    public static MsgManager getInstance() {
        if (msgManager == null) {
            synchronized (MsgManager.class) {
                if (msgManager == null) {
                    msgManager = new MsgManager();
                }
            }
        }
        return msgManager;
    }

    /**
     * Like every video method here, this forwards only when the backend is a VideoRecorderService;
     * with any other backend it does nothing.
     */
    public void recordVideoFocus() {
        if (baseServiceInterface instanceof VideoRecorderService) {
            ((VideoRecorderService) baseServiceInterface).recordVideoFocus();
        }
    }

    public boolean isUseDefaultSmiley() {
        return useDefaultSmiley;
    }

    public void setUseDefaultSmiley(boolean useDefaultSmiley) {
        this.useDefaultSmiley = useDefaultSmiley;
    }

    /**
     * Progress is reported as a double and failures as an int reason code.
     */
    public interface SendListener {
        void onUploadProgress(double progress);

        void onError(int reason);
    }

    /**
     * Returns the backend's result. The value 11 comes back unchanged when the backend is missing
     * or is not a ServiceInterface. sendMessage computes mChatFormat from message.isGroup.
     */
    private int sendToService(UIMessage message, short mChatFormat) {

        int ret = 11;

        if (baseServiceInterface instanceof ServiceInterface) {
            ret = ((ServiceInterface) baseServiceInterface).sendMessage(message, mChatFormat);
        }

        return ret;
    }

    /***
     * 设置消息时长的限制
     */
    public void setAudioMsgStampLimit(long limit) {
        // Values of zero or below are ignored, so setAudioMsgStampLimit(0) or (-5) leaves the
        // previous limit, for example 180000, in place.
        if (limit > 0) {
            this.audioMsgStampLimit = limit;
        }
    }

    public long getAudioMsgStampLimit() {
        return this.audioMsgStampLimit;
    }

    public void notifyJoinChat() {

        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).notifyJoinChat();
        }
    }

    public void notifyLeaveChat() {

        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).notifyLeaveChat();
        }
    }

    public void notifyChatsRead(ArrayList<UIChatlistInfo> list) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).notifyChatsRead(list);
        }
    }

    /**
     * Returns 0 without a ServiceInterface backend, which cannot be told apart from a real count
     * of zero.
     */
    public int getCurrentUnReadMsgCount() {
        int count = 0;

        if (baseServiceInterface instanceof ServiceInterface) {
            count = ((ServiceInterface) baseServiceInterface).getCurrentUnReadMsgCount();
        }

        return count;
    }

    /**
     * Returns false without a backend, so an unset backend reads as disconnected.
     */
    public boolean isConnected() {
        boolean connected = false;

        if (baseServiceInterface instanceof ServiceInterface) {
            connected = ((ServiceInterface) baseServiceInterface).isConnected();
        }

        return connected;
    }

    public short getMyAppid() {
        return mMyAppid;
    }

    @Deprecated
    public void setMyAppid(short appid) {
    }

    public double getAmplitude() {
        double amplitude = 0;

        if (baseServiceInterface instanceof ServiceInterface) {
            amplitude = ((ServiceInterface) baseServiceInterface).getAmplitude();
        }

        return amplitude;
    }

    public void playVoiceMail(String uuid, String path, UIAudioPlayListener listener) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).playVoiceMail(uuid, path, listener);
        }
    }

    public void stopPlayVoiceMail() {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).stopPlayVoiceMail();
        }
    }

    public void onPauseNotify() {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).onPauseNotify();
        }

    }

    public void onResumeNotity() {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).onResumeNotity();
        }
    }

    public void notifyAppOnForeground() {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).notifyAppOnForeground();
        }
    }

    /**
     * The listener is stored before the type check. Even with no VideoRecorderService backend,
     * later onVideo... callbacks reach this listener until releaseRecorder clears it.
     */
    public void preview(SurfaceHolder holder, VideoRecordListener Listener) {
        this.mUIVideoRecordListener = Listener;
        if (baseServiceInterface instanceof VideoRecorderService) {
            ((VideoRecorderService) baseServiceInterface).preview(holder);
        }
    }

    public void startRecordVideo() {
        if (baseServiceInterface instanceof VideoRecorderService) {
            ((VideoRecorderService) baseServiceInterface).startRecordVideo();
        }
    }

    public void stopRecordVideo() {
        if (baseServiceInterface instanceof VideoRecorderService) {
            ((VideoRecorderService) baseServiceInterface).stopRecordVideo();
        }
    }

    public void cancelRecordVideo() {
        if (baseServiceInterface instanceof VideoRecorderService) {
            ((VideoRecorderService) baseServiceInterface).cancelRecordVideo();
        }
    }

    public void releaseRecorder() {
        // Cleared before the recorder is released, so callbacks that arrive during or after
        // release are dropped by the null checks in onVideoStart and the other onVideo... methods.
        mUIVideoRecordListener = null;
        if (baseServiceInterface instanceof VideoRecorderService) {
            ((VideoRecorderService) baseServiceInterface).releaseRecorder();
        }
    }

//语音录制
    public void startRecordVoice(UIRecordListener Listener) {
        // Voice recording goes through ServiceInterface rather than VideoRecorderService, so it
        // needs a ServiceInterface backend.
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).startRecordVoice(Listener);
        }
    }

    public void stopRecordVoice() {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).stopRecordVoice();
        }
    }

    public void cancelRecordVoice() {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).cancelRecordVoice();
        }
    }

    /**
     * Returns null when there is no ServiceInterface backend, so callers must handle null as well
     * as whatever the backend returns.
     */
    public File getDownloadFile(String uuid) {
        File file = null;
        if (baseServiceInterface instanceof ServiceInterface) {
            file = ((ServiceInterface) baseServiceInterface).getDownloadFile(uuid);
        }

        return file;
    }

    public void download(String uuid, boolean isGroup, UIDownloadDescription downloadDescription) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).download(uuid, isGroup, downloadDescription);
        }
    }

    /**
     * Replaces the single backend. Registered listeners stay in place. Passing null, or an object
     * that implements neither backend interface, turns every forwarding method into a no-op and
     * makes every getter return its default.
     */
    public void setServiceInterface(UIBaseServiceInterface baseServiceInterface) {
        this.baseServiceInterface = baseServiceInterface;
    }

    public void notifySpeakPhoneModeChange(boolean isSpeakerPhone, boolean isQunSpeakPhone) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).changeSpeakPhoneMode(isSpeakerPhone, isQunSpeakPhone);
        }
    }

    public void clearUnReadVideo(long uid) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).clearUnReadVideo(uid);
        }
    }

    public int getVoiceEnergy(Context context) {
        int energy = 0;

        if (baseServiceInterface instanceof ServiceInterface) {
            energy = ((ServiceInterface) baseServiceInterface).getVoiceEnergy(context);
        }

        return energy;
    }

    public void setVoiceEnergy(Context context, int energy) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).setVoiceEnergy(context, energy);
        }
    }

    //转发方法
    public void resendImages(final List<String> uuids, @Nullable final SendListener sendListener) {
        // An empty list returns at once and schedules nothing. Otherwise the whole loop runs on
        // the application pool, this method returns immediately, and each resendMessage result is
        // discarded.
        if (uuids.isEmpty()) {
            return;
        }
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                // The caller's list object is read on the pool thread after this method has
                // returned, so it should not change until the loop ends.
                for (String uuid : uuids) {
                    resendMessage(uuid);
                    try {
                        // Leaves a 100 ms gap after each resend, so three uuids add 300 ms of
                        // pauses. An interrupt only cuts one pause short, and the loop goes on.
                        TimeUnit.MILLISECONDS.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The uuid travels to the backend in a Bundle under "key_im_uuid". The method returns 11 when
     * there is no ServiceInterface backend.
     */
    public int resendMessage(String uuid) {
        int ret = 11;

        if (baseServiceInterface instanceof ServiceInterface) {
            Bundle bundle = new Bundle();
            bundle.putString("key_im_uuid", uuid);
            ret = ((ServiceInterface) baseServiceInterface).resendMessage(bundle);
        }

        return ret;
    }

    /**
     * Uses the same uuid key as the one-argument overload and adds the group flag, the video key
     * and both thumbnail values; a null thumbnailUrl is put into the Bundle as null.
     */
    public int resendMessage(@NonNull VideoInfo videoInfo, @NonNull String key, @Nullable String thumbnailUrl, String thumbnailCachePath) {
        int code = 11;
        if (baseServiceInterface instanceof ServiceInterface) {
            Bundle bundle = new Bundle();
            bundle.putString("key_im_uuid", videoInfo.uuid);
            bundle.putBoolean("key_im_is_group", videoInfo.isGroup);
            bundle.putString("key_video_key", key);
            bundle.putString("key_video_thumb_url", thumbnailUrl);
            bundle.putString("key_video_thumb_cache", thumbnailCachePath);
            code = ((ServiceInterface) baseServiceInterface).resendMessage(bundle);
        }
        return code;
    }

    public void deleteMessage(String uuid) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).deleteMessage(uuid);
        }
    }

    /**
     * Forwards to the backend's revokeDelMsg. The outcome comes back later through
     * onRevokeMessageRes.
     */
    public void revokeMsg(long cid, long msgCid, long curUserId, boolean gourpOrNot) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).revokeDelMsg(cid, msgCid, curUserId, gourpOrNot);
        }
    }

    public void deleteChat(long chatId) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).deleteChat(chatId);
        }
    }

    public String getDraft() {
        String draft = null;
        if (baseServiceInterface instanceof ServiceInterface) {
            draft = ((ServiceInterface) baseServiceInterface).getDraft();
        }
        return draft;
    }

    public void setDraft(String draft) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).setDraft(draft);
        }
    }

    /**
     * Defaults to 1 without a backend. sendMessage treats 1 as a one-to-one chat and 2 as a group
     * chat.
     */
    public short getChatFormat() {
        short getChatFormat = 1;
        if (baseServiceInterface instanceof ServiceInterface) {
            getChatFormat = ((ServiceInterface) baseServiceInterface).getChatFormat();
        }
        return getChatFormat;
    }

    public ArrayList<UIChatlistInfo> getChatListInfos() {
        ArrayList<UIChatlistInfo> chatListInfos = null;
        if (baseServiceInterface instanceof ServiceInterface) {
            chatListInfos = ((ServiceInterface) baseServiceInterface).getChatListInfos();
        }
        return chatListInfos;
    }

    /**
     * Calls the backend's getUnPlayedMsg and returns null without a ServiceInterface backend.
     */
    public UnreadInfo getUnreadMsgCount(String id, int msgType) {
        UnreadInfo unreadInfo = null;

        if (baseServiceInterface instanceof ServiceInterface) {
            unreadInfo = ((ServiceInterface) baseServiceInterface).getUnPlayedMsg(id, msgType);
        }
        return unreadInfo;
    }

    public void updateMsg(UIMessage message) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).updateMessage(message);
        }
    }

    public List<MyGroupOne> getGMembers(String uid) {
        List<MyGroupOne> groupMembers = null;
        if (baseServiceInterface instanceof ServiceInterface) {
            groupMembers = ((ServiceInterface) baseServiceInterface).getGMembers(uid);
        }
        return groupMembers;
    }

    public MyGroup getMyGroup(String uid) {
        MyGroup myGroup = null;

        if (baseServiceInterface instanceof ServiceInterface) {
            myGroup = ((ServiceInterface) baseServiceInterface).getGroupInfo(uid);
        }
        return myGroup;
    }

    /**
     * Returns 0 without a ServiceInterface backend.
     */
    public long getcustomerUid() {
        long customerUId = 0;
        if (baseServiceInterface instanceof ServiceInterface) {
            customerUId = ((ServiceInterface) baseServiceInterface).getcustomerUid();
        }
        return customerUId;
    }

    /**
     * Every registered chat listener gets the title, whatever its key.
     */
    public void setChatTitle(CharSequence title) {
        // HashMap key iterators are fail-fast, so a listener that registers or removes chat
        // listeners inside the callback makes the next step throw ConcurrentModificationException.
        // The same holds for every dispatch loop in this class.
        Iterator it = mIChatFragmentListeners.keySet().iterator();

        while (it.hasNext()) {
            long key = (long) it.next();
            mIChatFragmentListeners.get(key).onChatTitleChange(title);
        }
    }

    /**
     * Returns 0 without a backend. sendMessage copies this value into the body of type 1 messages.
     */
    public short getCipherType() {
        short cipherType = 0;

        if (baseServiceInterface instanceof ServiceInterface) {
            cipherType = ((ServiceInterface) baseServiceInterface).getCipherType();
        }
        return cipherType;
    }

    /**
     * Returns 1 without a ServiceInterface backend.
     */
    public short getPeerAppId() {
        short peerAppId = 1;

        if (baseServiceInterface instanceof ServiceInterface) {

            peerAppId = ((ServiceInterface) baseServiceInterface).getPeerAppId();
        }
        return peerAppId;
    }

    public int getUnreadCount() {
        int unReadCount = 0;

        if (baseServiceInterface instanceof ServiceInterface) {
            unReadCount = ((ServiceInterface) baseServiceInterface).getUnreadCount();
        }
        return unReadCount;
    }

    /**
     * Returns 0 without a backend. sendMessage stamps this id on outgoing messages, and
     * onQueryUIInfoRes compares result ids against it.
     */
    public long getChatId() {
        long chatId = 0;

        if (baseServiceInterface instanceof ServiceInterface) {
            chatId = ((ServiceInterface) baseServiceInterface).getChatId();
        }

        return chatId;
    }

    public UIMessage getMessageByUuid(String uuid) {
        UIMessage message = null;
        if (baseServiceInterface instanceof ServiceInterface) {
            message = ((ServiceInterface) baseServiceInterface).getMessageByUuid(uuid);
        }
        return message;
    }

    public void notifyMsgCountChange(int count) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).notifyMsgCountChange(count);
        }
    }

    public ArrayList<UIMessage> getMessageList(long uid, int msgCount) {
        ArrayList<UIMessage> list = null;

        if (baseServiceInterface instanceof ServiceInterface) {
            list = ((ServiceInterface) baseServiceInterface).getMessageList(uid, msgCount);
        }
        return list;
    }

    public ArrayList<UIPubMenuInfo> getPubMenus() {
        return mPubMenus;
    }

    /**
     * The menus are stored first, so getPubMenus already returns them when the listeners react.
     * Listeners get menus != null, which means an empty list still reports true and only null
     * reports false.
     */
    public void setPubMenu(ArrayList<UIPubMenuInfo> menus) {
        this.mPubMenus = menus;
        Iterator it = mIChatFragmentListeners.keySet().iterator();

        while (it.hasNext()) {
            long key = (long) it.next();
            mIChatFragmentListeners.get(key).onNotifyPubMenuChanges(menus != null);
        }
    }

    public void onPubMenuClick(String id) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).onPubMenuClick(id);
        }
    }

    public void notifyCustomMsgClick(String id) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).notifyCustomMsgClick(id);
        }
    }

    /**
     * 获取消息列表
     *
     * @param chatId          会话ID
     * @param startMessageUid 起始消息id
     * @param beforeCount     往前取的数量
     * @param afterCount      往后的数量
     * @param direction       拉取方向
     * @return 返回取到的消息列表
     */
    public ArrayList<UIMessage> getMessageList(long chatId, long startMessageUid, int beforeCount,
                                               int afterCount, int direction) {
        // Returns null without a ServiceInterface backend; otherwise returns the backend's list
        // for the given range and direction.
        ArrayList<UIMessage> list = null;

        if (baseServiceInterface instanceof ServiceInterface) {
            list = ((ServiceInterface) baseServiceInterface).getMessageList(chatId, startMessageUid, beforeCount, afterCount, direction);
        }
        return list;
    }

    /**
     * The remove before put leaves a single listener per user id; registering again under the same
     * id replaces the earlier listener.
     */
    public void registerUnreadMsgListener(long userId, IUnReadMsgListener listener) {
        if (mUnreadMsgListener.containsKey(userId)) {
            mUnreadMsgListener.remove(userId);
        }

        mUnreadMsgListener.put(userId, listener);
    }

    public void removeUnreadMsgListener(long userId) {
        mUnreadMsgListener.remove(userId);
    }

    /**
     * Runs on the application pool and returns at once. An empty ids list schedules a task that
     * sends nothing.
     */
    public void sendNotifyMsgs(final List<Long> ids, final int msgType) {

        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                List<UIMessage> messages = new ArrayList<>();
                for (Long id : ids) {
                    // Every id is turned into its own message through createFriendChargeInfo
                    // before any message is sent.
                    messages.add(UIMessage.createFriendChargeInfo(id));
                }
                for (UIMessage message : messages) {
                    // Goes through sendMessage, so each message takes the chat id and chat format
                    // current at the moment it is sent, not when sendNotifyMsgs was called.
                    sendMessage(message);
                    try {
                        TimeUnit.MILLISECONDS.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public int sendMessage(UIMessage message) {
        // Messages of type 14, 49 or 50 keep the chatId and isGroup they arrived with. Every other
        // type is rebound to the chat the backend reports as current.
        if (message.msgType != 14 &&
                message.msgType != 49 &&
                message.msgType != 50) {
            // MsgManager.getInstance() returns this same instance, so these calls read the same
            // backend that this object holds.
            short chatFormat = MsgManager.getInstance().getChatFormat();
            message.chatId = MsgManager.getInstance().getChatId();

            // Format 1 sets isGroup false and format 2 sets it true. Any other value leaves
            // isGroup as the caller set it.
            switch (chatFormat) {
                case 1:
                    message.isGroup = false;
                    break;
                case 2:
                    message.isGroup = true;
                    break;
                default:
                    break;
            }
        }

        final short type = message.msgType;

        // A type 1 message must carry an IMTextInfo body, otherwise the cast throws
        // ClassCastException. Without a backend its cipher_type becomes 0.
        if (type == 1) {
            ((IMTextInfo) message.body).cipher_type = MsgManager.getInstance().getCipherType();
        }
        // The format passed on is rebuilt from isGroup, so the backend receives only 1 or 2. For
        // example, if the backend reports format 3 and the caller had set isGroup true, the
        // message is sent with 2.
        short chatFormat = (short) (message.isGroup ? 2 : 1);

        return sendToService(message, chatFormat);
    }

    public void setIUserConfigListener(IUserConfigListener listener) {
        this.mIUserConfigListener = listener;
    }

    public void setIGroupListFragmentListener(IGroupListFragmentListener listener) {
        this.mIGroupListFragmentListener = listener;
    }

    public void setIGMemberFragmentListener(IGMemberFragmentListener listener) {
        this.mIGMemberFragmentListener = listener;
    }

    public void setIPubListFragmentListener(IPubListFragmentListener listener) {
        this.mIPubListFragmentListener = listener;
    }

    public long getMyUId() {
        return myUId;
    }

    public void setMyUId(long uid) {
        this.myUId = uid;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String name) {
        this.myName = name;
    }


    /**
     * Returns null without a backend; otherwise returns the backend's list for the given infoType.
     */
    public ArrayList<UIInfo> getUIInfos(short infoType) {
        ArrayList<UIInfo> infoList = null;
        if (baseServiceInterface instanceof ServiceInterface) {
            infoList = ((ServiceInterface) baseServiceInterface).getUIInfos(infoType);
        }
        return infoList;
    }

    public UIInfo getUIInfo(long uid, short infoType) {
        UIInfo info = null;

        if (baseServiceInterface instanceof ServiceInterface) {
            info = ((ServiceInterface) baseServiceInterface).getUIInfo(uid, infoType);
        }

        return info;
    }

    /**
     * The result is dropped when no group list listener is set.
     */
    public void onGrpListGetRes(ArrayList<UIInfo> infos) {
        if (mIGroupListFragmentListener == null) {
            return;
        }
        mIGroupListFragmentListener.onGrpListGetRes(infos);
    }

    public void updateVideoStatus(String uuid, boolean isGroup, int state, int type, String errMsg) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).updateVideoStatus(uuid, isGroup, state, type, errMsg);
        }
    }

    public void queryMessageListByMsgId(long msgId, int msgType) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).queryMessageListByMsgId(msgId, msgType);
        }
    }

    public void startChatActivity(Context context, Bundle bundle) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).startChatActivity(context, bundle);
        }
    }

    //通知层中 返回调用UI层的方法
    public void onQueryGrpMembersRes(final long id, final ArrayList<UIGMemberInfo> memberInfos) {
        // There is a single member listener slot, and the last setIGMemberFragmentListener call
        // decides who receives these results.
        if (mIGMemberFragmentListener != null) {
            mIGMemberFragmentListener.onQueryGrpMembersRes(id, memberInfos);
        }
    }

    public void onGroupMembersAddRes(final int errCode, final long gid, final ArrayList<Long> uids) {
        if (mIGMemberFragmentListener != null) {
            mIGMemberFragmentListener.onGroupMembersAddRes(errCode, gid, uids);
        }
    }

    public void onGroupMembersRemoveRes(final int errCode, final long gid, final ArrayList<Long> uids) {
        if (mIGMemberFragmentListener != null) {
            mIGMemberFragmentListener.onGroupMembersRemoveRes(errCode, gid, uids);
        }
    }

    public void updateGroupName(Long gid, String nickname, String groupmask) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).updateGroupName(gid, nickname, groupmask);
        }
    }

    public void addGroupMembers(long gid, String ids) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).addGroupMembers(gid, ids);
        }
    }

    public void removeGroupMembers(long gid, ArrayList<Long> targets) {
        // Locks the manager instance. This is the only method here that takes that lock, so it
        // serializes only against other removeGroupMembers calls.
        synchronized (this) {
            if (baseServiceInterface instanceof ServiceInterface) {
                ((ServiceInterface) baseServiceInterface).removeGroupMembers(gid, targets);
            }
        }
    }

    public void exitGroup(long gId) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).exitGroup(gId);
        }
    }

    public void destoryGroup(long gId) {
        if (baseServiceInterface instanceof ServiceInterface) {
            ((ServiceInterface) baseServiceInterface).destoryGroup(gId);
        }
    }

    /**
     * Every chat list listener receives the same list object.
     */
    public void onChatListChange(ArrayList<UIChatlistInfo> chatlist) {
        Iterator it = mIChatListFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            mIChatListFragmentListeners.get(key).onChatListChange(chatlist);
        }
    }

    public void onNeedRefreshItem(long cid) {
        Iterator it = mIChatListFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            mIChatListFragmentListeners.get(key).onNeedRefreshItem(cid);
        }
    }

    public void onNeedRedHint(int noread) {
        Iterator it = mIChatListFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            mIChatListFragmentListeners.get(key).onNeedRedHint(noread);
        }

    }

    public void onDeleteChatlist(long cid) {
        Iterator it = mIChatListFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            mIChatListFragmentListeners.get(key).onDeleteChatList(cid);
        }
    }

    public void onQueryUIInfoRes(long uid, final UIInfo uiInfo) {
        // Chat list listeners get every result first, whatever uiInfo.type is; the switch below
        // only adds further receivers.
        Iterator it_chatlist = mIChatListFragmentListeners.keySet().iterator();
        while (it_chatlist.hasNext()) {
            String key = (String) it_chatlist.next();
            mIChatListFragmentListeners.get(key).onQueryUIInfoRes(uid, uiInfo);
        }

        // 1: 个人, 2: 群组, 3: 服务号
        switch (uiInfo.type) {
            // Type 1 results go to every chat listener, every roster listener and the group member
            // listener when one is set.
            case 1:
                Iterator it = mIChatFragmentListeners.keySet().iterator();
                while (it.hasNext()) {
                    long key = (long) it.next();
                    mIChatFragmentListeners.get(key).onQueryUInfoRes(uid, uiInfo);
                }
                Iterator it1 = mIRosterListFragmentListeners.keySet().iterator();
                while (it1.hasNext()) {
                    String key = (String) it1.next();
                    mIRosterListFragmentListeners.get(key).onQueryUInfoRes(uid, uiInfo);
                }
                if (mIGMemberFragmentListener != null) {
                    mIGMemberFragmentListener.onQueryUInfoRes(uid, uiInfo);
                }
                break;
            case 2:
                // The title changes only when the result is for the chat the backend reports as
                // open and the name is not empty. For example, uid 42 with chat 42 open and name
                // "Team" retitles the chat, while an empty name skips the retitle but still
                // notifies the group listeners below.
                if (uid == getChatId() && !TextUtils.isEmpty(uiInfo.name)) {
                    Iterator it3 = mIChatFragmentListeners.keySet().iterator();
                    while (it3.hasNext()) {
                        long key = (long) it3.next();
                        mIChatFragmentListeners.get(key).onChatTitleChange(uiInfo.name);
                    }
                }
                if (mIGroupListFragmentListener != null) {
                    mIGroupListFragmentListener.onQueryGInfoRes(uid, uiInfo);
                }
                if (mIGMemberFragmentListener != null) {
                    mIGMemberFragmentListener.onQueryGInfoRes(uid, uiInfo);
                }
                break;
            case 3:
                // Same retitle rule as type 2; afterwards only the public-list listener, if set,
                // is told.
                if (uid == getChatId() && !TextUtils.isEmpty(uiInfo.name)) {
                    Iterator it2 = mIChatFragmentListeners.keySet().iterator();
                    while (it2.hasNext()) {
                        long key = (long) it2.next();
                        mIChatFragmentListeners.get(key).onChatTitleChange(uiInfo.name);
                    }
                }

                if (mIPubListFragmentListener != null) {
                    mIPubListFragmentListener.onQueryUIInfoRes(uid, uiInfo);
                }
                break;
            // Any other type reaches only the chat list listeners notified above.
            default:
                break;
        }
    }

    /**
     * Goes to chat and roster listeners; chat list listeners are not told.
     */
    public void onGetBuddyList(final ArrayList<UIInfo> uiInfos) {
        Iterator it = mIChatFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            long key = (long) it.next();
            mIChatFragmentListeners.get(key).onGetBuddyList(uiInfos);
        }
        Iterator it1 = mIRosterListFragmentListeners.keySet().iterator();
        while (it1.hasNext()) {
            String key = (String) it1.next();
            mIRosterListFragmentListeners.get(key).onGetBuddyList(uiInfos);
        }
    }

    public int getMsgLongClickItems(int key) {
        // The stored Integer is unboxed, so a key missing from the map throws
        // NullPointerException; check hasMsgLongClickItems first.
        return mMsgLongClickItems.get(key);
    }

    public boolean hasMsgLongClickItems(int key) {
        return mMsgLongClickItems.containsKey(key);
    }

    /**
     * 设置长按的Item。先清空之前设置过的，再设置自己的。
     */
    public void setMsgLongClickItems(HashMap<Integer, Integer> items) {
        // Clearing first keeps keys from an earlier call from surviving. A null argument leaves
        // the map empty.
        mMsgLongClickItems.clear();
        if (items != null) {
            mMsgLongClickItems.putAll(items);
        }
        if (!mMsgLongClickItems.containsKey(7)) {

        }

    }

//=============回调Activity和Chat=======================================================================================================//

    public void installPlugins(int... IDs) {

    }

    /**
     * 设置显示当前的Activity
     */
    public void setCurrentActivity(Activity currentActivity) {
        // The Activity is stored even when null. The backend is told only about a non-null
        // Activity, and only when it is a ServiceInterface.
        mCurrentActivity = currentActivity;
        if (baseServiceInterface instanceof ServiceInterface) {
            if (mCurrentActivity != null) {
                ((ServiceInterface) baseServiceInterface).notifySetCurrentActivity();
            }
        }
    }

    /**
     * 获得当前显示的Activity
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public OnRecordBtnTouchListener getOnRecordBtnTouchListener() {
        return mOnRecordBtnTouchListener;
    }

    public void setOnRecordBtnTouchListener(OnRecordBtnTouchListener listener) {
        mOnRecordBtnTouchListener = listener;
    }

    public VideoDownloadListener removeVideoDownloadListener(String cid) {
        // Returns the removed listener, or null when none was registered under cid.
        return videoDownloadListeners.remove(cid);
    }

    /**
     * The remove before put leaves one listener per cid; a second registration replaces the first.
     */
    public void registerVideoDownloadListener(String cid, VideoDownloadListener listener) {
        if (videoDownloadListeners.containsKey(cid)) {
            videoDownloadListeners.remove(cid);
        }
        videoDownloadListeners.put(cid, listener);
    }

    /**
     * Declared below its first use, but Java runs field initializers before the constructor body,
     * so the map exists before any method can be called.
     */
    private HashMap<String, VideoDownloadListener> videoDownloadListeners = new HashMap<>();

    //只处理小视频的回调,其他动作消息在onRecvMessage里处理
    public void onRecvMessage(UIMessage message) {
        // Only a type 34 message triggers onNewMsgReceived, and only while a listener is set;
        // every other message is ignored here.
        if (mIFcVideoUploadListener != null) {
            final short msgType = message.msgType;
            if (msgType == 34) {
                mIFcVideoUploadListener.onNewMsgReceived();
            }
        }
    }

    /***
     * 小视频录制回调抛出
     * onNewMsgReceived
     * onUploadProgress(double percent)
     * onUploadEnd(boolean isOK)
     */
    public void registerIFcVideoUploadListener(IFcVideoUploadListener listener) {
        // Single slot: a new registration replaces the previous listener, and
        // removeIFcVideoUploadListener empties the slot.
        this.mIFcVideoUploadListener = listener;
    }

    public void removeIFcVideoUploadListener() {
        this.mIFcVideoUploadListener = null;
    }

    //============聊天内容列表刷新监听====================================================================================================

    public void registerIChatFragmentListener(long key, IChatFragmentListener listener) {
        // The remove before put leaves one listener per key; registering again replaces the
        // earlier listener.
        if (mIChatFragmentListeners.containsKey(key)) {
            mIChatFragmentListeners.remove(key);
        }
        mIChatFragmentListeners.put(key, listener);
    }

    public IChatFragmentListener removeIChatFragmentListener(long key) {
        return mIChatFragmentListeners.remove(key);
    }

    //============聊天列表刷新监听====================================================================================================
    public void registerIChatListFragmentListener(String key, IChatListFragmentListener listener) {
        // One listener per string key; a repeated key replaces the earlier listener.
        if (mIChatListFragmentListeners.containsKey(key)) {
            mIChatListFragmentListeners.remove(key);
        }
        mIChatListFragmentListeners.put(key, listener);
    }

    public IChatListFragmentListener removeIChatListFragmentListener(String key) {
        return mIChatListFragmentListeners.remove(key);
    }

    //============好友列表刷新监听====================================================================================================

    public void registerIRosterListFragmentListener(String key, IRosterListFragmentListener listener) {
        // One listener per string key; a repeated key replaces the earlier listener.
        if (mIRosterListFragmentListeners.containsKey(key)) {
            mIRosterListFragmentListeners.remove(key);
        }
        mIRosterListFragmentListeners.put(key, listener);
    }

    public IRosterListFragmentListener removeIRosterListFragmentListener(String key) {
        return mIRosterListFragmentListeners.remove(key);
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public boolean getRoundImage() {
        //是否启用圆形图片
        return roundImage;
    }

    public void setRoundImage(boolean image) {
        this.roundImage = image;
    }

    /**
     * Chat listeners are told about every finished download. Video download listeners get
     * onVideoEnabled only when channelResult is 14, and every one of them gets it whatever key it
     * was registered under.
     */
    public void onDownloadFinish(final int channelResult, final String uuid) {
        Iterator it = mIChatFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            long key = (long) it.next();
            mIChatFragmentListeners.get(key).onDownloadFinish(channelResult, uuid);
        }
        if (channelResult == 14) {
            Iterator itVideoDownloadListeners = videoDownloadListeners.keySet().iterator();
            while (itVideoDownloadListeners.hasNext()) {
                String key = (String) itVideoDownloadListeners.next();
                videoDownloadListeners.get(key).onVideoEnabled(uuid);
            }
        }
    }

    public void onDownloadProgress(final String id, final int progress) {
        Iterator it = mIChatFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            long key = (long) it.next();
            mIChatFragmentListeners.get(key).onDownloadProgress(id, progress);
        }

        // Unlike onDownloadFinish, progress goes to every video download listener for every id,
        // with no channelResult filter.
        Iterator itVideoDownloadListeners = videoDownloadListeners.keySet().iterator();
        while (itVideoDownloadListeners.hasNext()) {
            String key = (String) itVideoDownloadListeners.next();
            videoDownloadListeners.get(key).onDownloadProgress(id, progress);
        }
    }

    public void onRevokeMessageRes(final int errCode, final String uuid) {
        Iterator it = mIChatFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            long key = (long) it.next();
            mIChatFragmentListeners.get(key).onRevokeMsgRes(errCode, uuid);
        }
    }

    public void onDeleteMessageRes(final int errCode, final String uuid) {
        Iterator it = mIChatFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            long key = (long) it.next();
            mIChatFragmentListeners.get(key).onDeleteMessageRes(errCode, uuid);
        }
    }

    /**
     * Dropped when no user config listener is set.
     */
    public void onSetConfigRes(final int errCode, final String keyname, final String keyvalue, final String resultData) {

        if (mIUserConfigListener != null) {
            mIUserConfigListener.onSetConfigRes(errCode, keyname, keyvalue, resultData);
        }
    }


    /***
     * 上传进度的回调
     *
     * @param value 当前的上传百分比
     */
    public void onUploadProgress(final String uuid, final double value, final boolean isVideo, final boolean videoOnly) {
        // With videoOnly true, only the video upload listener hears it. Otherwise chat and unread
        // listeners get it, and so does the video upload listener when isVideo is true. For
        // example, videoOnly false, isVideo true and value 0.5 reaches all three groups.
        if (videoOnly) {
            if (mIFcVideoUploadListener != null) {
                mIFcVideoUploadListener.onUploadProgress(value);
            }
        } else {
            Iterator it = mIChatFragmentListeners.keySet().iterator();
            while (it.hasNext()) {
                long key = (long) it.next();
                mIChatFragmentListeners.get(key).onUploadProgress(uuid, value);
            }
            Iterator itunread = mUnreadMsgListener.values().iterator();
            while (itunread.hasNext()) {
                IUnReadMsgListener key = (IUnReadMsgListener) itunread.next();
                key.onUploadProgress(uuid, value);
            }
            if (isVideo) {
                if (mIFcVideoUploadListener != null) {
                    mIFcVideoUploadListener.onUploadProgress(value);
                }
            }
        }

    }

    /***
     * 视频文件上传开始
     */
    public void onUploadStart(File videoFile) {
        // Needs both a listener and a non-null file; the listener receives the file's absolute
        // path rather than the File object.
        if (mIFcVideoUploadListener != null && videoFile != null) {
            mIFcVideoUploadListener.onUploadStart(videoFile.getAbsolutePath());
        }
    }

    /***
     * 视频文件上传完成
     */
    public void onUploadEnd(boolean bEnd) {
        // Dropped when no video upload listener is set.
        if (mIFcVideoUploadListener != null) {
            mIFcVideoUploadListener.onUploadEnd(bEnd);
        }
    }

    public void onRecvMessage(final ArrayList<UIMessage> uiMessages) {
        // Chat listeners are told first, then every unread listener, each receiving the same list
        // object.
        Iterator it = mIChatFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            long key = (long) it.next();
            mIChatFragmentListeners.get(key).onRecvMessageUIRes(uiMessages);
        }

        Iterator itunread = mUnreadMsgListener.values().iterator();
        while (itunread.hasNext()) {
            IUnReadMsgListener listener = (IUnReadMsgListener) itunread.next();
            listener.onRecvMessageUIRes(uiMessages);
        }
    }

    public void onRecvMessageStatus(String uuid, long cid, int errorcode, int channelResult) {

        // Only chat listeners receive receive-status updates; unread listeners are not told.
        Iterator it = mIChatFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            long key = (long) it.next();
            mIChatFragmentListeners.get(key).onRecvMessageStatusUIRes(uuid, cid, errorcode, channelResult);
        }

    }

    public void onSendMessageRes(final UIMessage uiMsg) {
        Iterator it = mIChatFragmentListeners.keySet().iterator();

        while (it.hasNext()) {
            long key = (long) it.next();

            mIChatFragmentListeners.get(key).onSendMessageUIRes(uiMsg);
        }

        Iterator itunread = mUnreadMsgListener.values().iterator();
        while (itunread.hasNext()) {
            IUnReadMsgListener listener = (IUnReadMsgListener) itunread.next();

            listener.onSendMessageUIRes(uiMsg);
        }
    }

    public void onSendMessageStatus(String uuid, long cid, int errorcode, int channelResult) {
        // Chat listeners receive the cid; unread listeners get the same call without it.
        Iterator it = mIChatFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            long key = (long) it.next();
            mIChatFragmentListeners.get(key).onSendMessageUIStatusRes(uuid, cid, errorcode, channelResult);
        }
        Iterator itunread = mUnreadMsgListener.values().iterator();
        while (itunread.hasNext()) {
            IUnReadMsgListener listener = (IUnReadMsgListener) itunread.next();

            listener.onSendMessageUIStatusRes(uuid, errorcode, channelResult);
        }
    }

    /**
     * Only chat listeners receive query results, along with the error code.
     */
    public void onQueryMessageRes(final int errCode, final ArrayList<UIMessage> uiMsgs) {
        Iterator it = mIChatFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            long key = (long) it.next();
            mIChatFragmentListeners.get(key).onQueryMessageUIRes(errCode, uiMsgs);
        }
    }

    /**
     * Connection state changes reach only the chat list listeners, as in onDisconnected and
     * onConnecting.
     */
    public void onConnected() {
        Iterator it = mIChatListFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            mIChatListFragmentListeners.get(key).onConnected();
        }
    }

    public void onDisconnected() {
        Iterator it = mIChatListFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            mIChatListFragmentListeners.get(key).onDisconnected();
        }
    }

    public void onConnecting() {
        Iterator it = mIChatListFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            mIChatListFragmentListeners.get(key).onConnecting();
        }
    }

    public ArrayList<UIMessage> getMsgLists() {
        ArrayList<UIMessage> uiMessages = null;
        // Takes the list from the first key in HashMap iteration order and stops. With several
        // chat listeners, which one answers is not fixed. Returns null when none is registered.
        Iterator it = mIChatFragmentListeners.keySet().iterator();
        while (it.hasNext()) {
            long key = (long) it.next();
            uiMessages = mIChatFragmentListeners.get(key).getMsgLists();
            break;
        }
        return uiMessages;
    }

    /**
     * The onVideo... callbacks reach only the listener stored by preview, and are dropped after
     * releaseRecorder.
     */
    public void onVideoStart(String maxTime, String nowTime) {
//视频录制开始
        if (mUIVideoRecordListener != null) {
            mUIVideoRecordListener.onStart(maxTime, nowTime);
        }
    }


    public void onVideoEnd(String thumbUrl, String videoUrl, int time, int size, short width, short hight) {
//视频录制结束
        if (mUIVideoRecordListener != null) {
            mUIVideoRecordListener.onEnd(thumbUrl, videoUrl, time, size, width, hight);
        }
    }

    public void onVideoError(int errCode, String description) {
//视频录制失败
        L.d("Dev", "IMSDKManager mVideoRecordListener onError errCode: " + errCode + "  errMsg: " + description);
        // The error is logged before the null check, so it is recorded even when no listener is
        // set.
        if (mUIVideoRecordListener != null) {
            mUIVideoRecordListener.onError(errCode, description);
        }
    }

    public void onVideoCancel(String maxTime, String nowTime) {
//视频录制被取消
        if (mUIVideoRecordListener != null) {
            mUIVideoRecordListener.onCancel(maxTime, nowTime);
        }
    }

    public void onVideoPreview() {
        if (mUIVideoRecordListener != null) {
            mUIVideoRecordListener.onPreview();
        }
    }

}
