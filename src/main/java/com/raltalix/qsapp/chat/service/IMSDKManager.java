/*
 * Bridges the chat UI layer to the IM, login and user-info SDKs. A single shared instance comes
 * from getInstance and is wired up by init; after that, MsgManager calls it as its
 * ServiceInterface to send, load and delete messages, record and play voice, and read contact or
 * group info. Many operations switch on chatFormat and mToUid, which startChatActivity sets from
 * the launch Bundle: format 1 routes to one-to-one SDK calls and format 2 to the group variants.
 * SDK callbacks arrive through the listener interfaces implemented here, are converted by
 * UIMessageHandler or UIInfoHandler, and are forwarded to MsgManager. Own uid, passport,
 * environment and voice energy are kept in default SharedPreferences.
 */
package com.raltalix.qsapp.chat.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.XmppDiskLruCache;
import com.raltalix.qsapp.chat.ui.adapter.UIAudioPlayListener;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.adapter.UIRecordListener;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.chat.ui.service.OnRecordBtnTouchListener;
import com.raltalix.qsapp.chat.ui.service.ServiceInterface;
import com.raltalix.qsapp.chat.uinfo.RosterItem;
import com.raltalix.qsapp.chat.uinfo.UConfigItem;
import com.raltalix.qsapp.chat.uinfo.UInfoSDK;
import com.raltalix.qsapp.model.UnreadInfo;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetMonitor;
import com.sankuai.xm.im.GInfoItem;
import com.sankuai.xm.im.GMemberInfo;
import com.sankuai.xm.im.IAudioPlayListener;
import com.sankuai.xm.im.IGInfoListener;
import com.sankuai.xm.im.IMChatList;
import com.sankuai.xm.im.IMSDK;
import com.sankuai.xm.im.IRecordListener;
import com.sankuai.xm.im.download2.IDownloadDescription;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.login.LoginSDK;
import com.sankuai.xm.login.LoginStatusMgr;
import com.sankuai.xm.login.env.EnvType;
import com.sankuai.xm.protobase.ProtoLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the account, service, user-info, group-info and login interfaces at once; init
 * registers this object with those sources, so their callbacks end here and most are relayed to
 * MsgManager.
 */
public class IMSDKManager implements Account.AccountListener, ServiceInterface, UInfoSDK.IUInfoListener, IGInfoListener, LoginSDK.ILoginListener {

    private static final String TAG = IMSDKManager.class.getSimpleName();
    /**
     * Default page size for message queries, used whenever the caller passes an oldMsgCount of
     * zero or less.
     */
    public static final int QUERY_MESSAGE_COUT_A_TIME = 20;
    /**
     * Equals 24 * 60 * 60 * 1000, one day in milliseconds.
     */
    public static final long VALIDITY = 86400000L;

    /**
     * Set to true by onKickoff and never reset in this class.
     */
    private boolean isKickOff = false;

    /**
     * Lazily created shared instance; see getInstance.
     */
    private static IMSDKManager IMSDKManager = null;
    private String mIMDiskCachePath;
    private String mPubDiskCachePath;
    /**
     * Peer id of the open chat: a user id for format 1 or a group id for format 2.
     * startChatActivity sets it, and the many calls that act on the current chat read it.
     */
    private long mToUid;
    /**
     * Kind of the open chat, taken from key_chat_type in startChatActivity and defaulting to 1.
     * Switches treat 1 as one-to-one and 2 as group; 3 and 4 appear only in a few switches and
     * cause no SDK call.
     */
    private short chatFormat = 1;
    /**
     * Peer app id, fixed at 1; it is passed to notifyJoinChat and notifyLeaveChat and returned by
     * getPeerAppId.
     */
    private final short mToAppid = 1;
    /**
     * The three SDK handles stay null until init; most methods below dereference them without
     * checking.
     */
    private IMSDK mImSDK = null;
    private LoginSDK mLoginSDK = null;
    private UInfoSDK mUInfoSDK = null;

    private Context context;
    /**
     * Returned by getcustomerUid; nothing in this class assigns it, so it stays 0.
     */
    private long customerUid = 0;
    private EnvType envType;
    private int rightImgRes;
    /**
     * Optional observer that onQueryUInfoRes notifies when the queried uid equals the stored own
     * uid.
     */
    private SelfInfoFragmentListener selfInfoFragmentListener;

    private IMSDKManager() {
    }

    /**
     * Scans the SDK chat list for the entry whose chatId equals mToUid and returns its unread
     * count. Returns 0 when the SDK is not created, the list is empty or no entry matches. For
     * example, with entries {chatId 7, unread 3} and {chatId 9, unread 1} and mToUid 9, the result
     * is 1.
     */
    private int findCurrentChatUnread() {
        int unread = 0;
        ArrayList<IMChatList> chatLists = getIMChatLists();
        if (chatLists == null || chatLists.isEmpty()) {
            return unread;
        }

        for (IMChatList chatList : chatLists) {
            if (chatList.chatId == mToUid) {
                unread = chatList.unread;
                break;
            }

        }
        return unread;
    }

    /**
     * Unread count used for chat formats 3 and 4; it yields 0.
     */
    private int getExtraFormatUnreadCount() {
        int unread = 0;
        return unread;
    }

    /**
     * Double-checked creation: the first null test skips the lock once the instance exists, and
     * the second test inside the lock stops two racing threads from both constructing one. The
     * returned object cannot do SDK work until init has run.
     */
    public static IMSDKManager getInstance() {
        if (IMSDKManager == null) {
            synchronized (IMSDKManager.class) {
                if (IMSDKManager == null) {
                    ProtoLog.error("IMSDKManager.new serviceManager");
                    IMSDKManager = new IMSDKManager();
                }
            }
        }
        return IMSDKManager;
    }

    /**
     * Builds the path <filesDir>/if/<subFolder>/ and creates it if absent. A failed mkdirs is only
     * logged, so the path is returned even when the directory does not exist. For subFolder "im"
     * the result ends in "/if/im/".
     */
    private String createImFolder(String subFolder, Context context) {
        String imFolder = context.getFilesDir() + "/if/" + subFolder + "/";
        File file = new File(imFolder);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ProtoLog.error("IMSDKManager.initPath, mkdirs failed ,path=" + imFolder);
            }
        }
        ProtoLog.log("IMSDKManager.initPath, imFolder=" + imFolder);
        return imFolder;
    }

    /**
     * Receives the SDK chat list. A null or empty list is dropped here, so MsgManager never gets
     * an empty update from this path.
     */
    public void IMChatListChange(ArrayList<IMChatList> imChatlists) {
        if (imChatlists == null || imChatlists.isEmpty()) {
            return;
        }
        ArrayList<UIChatlistInfo> uiChatlistInfos = UIMessageHandler.imChatListInfos2UIChatlistInfos(imChatlists);
        MsgManager.getInstance().onChatListChange(uiChatlistInfos);
    }

    @Override
    public void addGroupMembers(long gid, String uids) {
        mImSDK.addGroupMembers(gid, uids);
    }

    public void addToBlackList(long uid) {
        mUInfoSDK.addToBlackList(uid);
    }

    @Override
    public void cancelRecordVideo() {
    }

    @Override
    public void cancelRecordVoice() {
        // Only formats 1 and 2 reach the SDK; any other chatFormat makes this call do nothing.
        switch (chatFormat) {
            case 1:
            case 2:
                mImSDK.cancelRecordVoice();
                break;
        }
    }

    @Override
    public void changeSpeakPhoneMode(boolean isPlaying, boolean isCallMode) {
        // Forwards both flags unchanged to the SDK for either chat format.
        switch (chatFormat) {
            case 1:
            case 2:
                mImSDK.notifySpeakPhoneModeChange(isPlaying, isCallMode);
                break;
        }
    }

    @Override
    public void clearUnReadVideo(long mToUid) {
        // The second argument is false for format 1 and true for format 2, the same pattern
        // notifySpecificMsgClick follows.
        switch (chatFormat) {
            case 1:
                mImSDK.clearUnReadVideo(mToUid, false);
                break;
            case 2:
                mImSDK.clearUnReadVideo(mToUid, true);
                break;
        }
    }

    public void createGroup(MyGroup group, String uids) {
        // The SDK takes the uid string first and the group second, the reverse of this method's
        // parameters.
        mImSDK.createGroup(uids, group);
    }

    @Override
    public void deleteChat(long infoId) {
        // Starts from the open chat's format and replaces it with the chatListType of the matching
        // chat-list entry, so a chat can be deleted by id even when it is not the open one. If no
        // entry matches, chatFormat decides. Each call rebuilds the whole UI chat list through
        // getChatListInfos.
        int format = chatFormat;
        for (UIChatlistInfo info : getChatListInfos()) {
            if (info.chatId == infoId) {
                format = info.chatListType;
                break;
            }
        }
        switch (format) {
            case 1:
                mImSDK.deleteChatList(infoId, true);
                break;
            case 2:
                mImSDK.deleteGroupChatlist(infoId, true);
                break;
        }
    }

    @Override
    public void deleteMessage(String msgId) {
        // Uses the open chat's format, not anything stored with the message, to choose between
        // single and group deletion.
        switch (chatFormat) {
            case 1:
                mImSDK.deleteMessage(msgId);
                break;
            case 2:
                mImSDK.deleteGroupMessage(msgId);
                break;
        }
    }

    @Override
    public void destoryGroup(long gid) {
        mImSDK.destroyGroup(gid);
    }

    @Override
    public void download(String url, boolean decrypt, UIDownloadDescription desc) {
        // Copies category, msgUuid and filePath from the UI description into the SDK's type; a
        // null desc gives a null SDK description. This method checks mImSDK for null, so calling
        // it before init does nothing.
        switch (chatFormat) {
            case 1:
            case 2:
                IDownloadDescription description = null;
                if (desc != null) {
                    description = new IDownloadDescription();
                    description.category = desc.category;
                    description.msgUuid = desc.msgUuid;
                    description.filePath = desc.filePath;
                }
                if (mImSDK != null) {
                    mImSDK.download(url, decrypt, description);
                }
                break;
        }
    }

    @Override
    public void exitGroup(long self) {
        mImSDK.exitGroup(self);
    }

    @Override
    public double getAmplitude() {
        // Stays 0 when the open chat is neither format 1 nor 2.
        double am = 0;
        switch (chatFormat) {
            case 1:
            case 2:
                am = mImSDK.getAmplitude();
                break;
        }
        return am;
    }

    @Override
    public short getChatFormat() {
        return chatFormat;
    }

    @Override
    public long getChatId() {
        return mToUid;
    }

    @Override
    public ArrayList<UIChatlistInfo> getChatListInfos() {
        // Returns a fresh list every time, empty when the SDK has no chats, so callers such as
        // getUnreadCount and deleteChat can iterate without a null check. mImSDK must already
        // exist.
        ArrayList<IMChatList> imChatlists = mImSDK.getChatLists();
        ArrayList<UIChatlistInfo> uiChatlistInfos = new ArrayList();
        if (imChatlists == null || imChatlists.isEmpty()) {
            return uiChatlistInfos;
        }
        uiChatlistInfos.addAll(UIMessageHandler.imChatListInfos2UIChatlistInfos(imChatlists));
        return uiChatlistInfos;
    }

    @Override
    public short getCipherType() {
        // Reads Cipher_type with a null second key. Short.decode accepts decimal, 0x-prefixed hex
        // and leading-zero octal, so "0x10" gives 16. A value that does not parse or lies outside
        // the short range throws NumberFormatException. A missing or empty value gives 0.
        short ret = 0;
        String cip = mUInfoSDK.getConfig("Cipher_type", null);
        if (!TextUtils.isEmpty(cip)) {
            ret = Short.decode(cip);
        }
        return ret;
    }

    @Override
    public int getCurrentUnReadMsgCount() {
        int uread = 0;
        // Formats 1 and 2 read the open chat's unread count from the SDK list, 3 and 4 use
        // getExtraFormatUnreadCount, and any other format gives 0.
        switch (chatFormat) {
            case 1:
            case 2:
                uread = findCurrentChatUnread();
                break;
            case 3:
            case 4:
                uread = getExtraFormatUnreadCount();
                break;
        }
        return uread;
    }

    @Override
    public File getDownloadFile(String md5) {
        // Resolved by md5 through FileUtils, without involving the SDK.
        return FileUtils.getDecVideoFile(md5);
    }

    @Override
    public String getDraft() {
        return null;
    }

    public EnvType getEnvType() {
        // Reads the env preference written by setEnvType and defaults to ENV_RELEASE.
        // EnvType.valueOf throws IllegalArgumentException if the stored text is not a constant
        // name. Needs the context field, which init assigns before calling this.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        EnvType currentEnv = EnvType.valueOf(preference.getString("env", EnvType.ENV_RELEASE.toString()));
        return currentEnv;
    }

    @Override
    public List<MyGroupOne> getGMembers(String groupId) {
        // When the SDK has no cached members, this starts queryGroupMembers and returns null at
        // once. The list arrives later through onQueryGrpMembersRes, which forwards it to
        // MsgManager.
        List<MyGroupOne> gmembers = mImSDK.getGroupMembers(groupId);
        if (gmembers == null) {
            mImSDK.queryGroupMembers(groupId);
            return null;
        }
        return gmembers;
    }

    @Override
    public MyGroup getGroupInfo(String groupId) {
        return mImSDK.getGInfo(groupId);
    }

    public ArrayList<IMChatList> getIMChatLists() {
        // Returns null both before init and when the SDK has no chat lists; callers must handle
        // null.
        ArrayList imChats = mImSDK == null ? null : mImSDK.getChatLists();
        return imChats;
    }

    @Override
    public UIMessage getMessageByUuid(final String uuid) {
        // Looks the uuid up in the single or group store by the open chat's format; other formats
        // return null.
        UIMessage uiMsg = null;
        switch (chatFormat) {
            case 1:
                uiMsg = UIMessageHandler.imMessageToUImessage(mImSDK.getMessage(uuid));
                break;
            case 2:
                uiMsg = UIMessageHandler.imMessageToUImessage(mImSDK.getGroupMessage(uuid));
                break;
        }
        return uiMsg;
    }

    @Override
    public ArrayList<UIMessage> getMessageList(long infoId, int oldMsgCount) {
        // Loads messages for the open chat into a fresh list that the SDK fills. The count is
        // oldMsgCount when positive, else 20: oldMsgCount 35 asks for 35, and 0 asks for 20.
        // Formats other than 1 and 2 return null.
        ArrayList<UIMessage> uiMsgList = null;
        int count = QUERY_MESSAGE_COUT_A_TIME;
        if (oldMsgCount > 0) {
            count = oldMsgCount;
        }
        switch (chatFormat) {
            case 1:
                ArrayList measges = new ArrayList();
                mImSDK.getMessage((short) 1, mToUid, infoId, count, measges);
                uiMsgList = UIMessageHandler.imMessageList2UIMessageList(measges);
                break;
            case 2:
                ArrayList messages = new ArrayList();
                mImSDK.getGroupMessage(mToUid, infoId, count, messages);
                uiMsgList = UIMessageHandler.imMessageList2UIMessageList(messages);
                break;
        }
        return uiMsgList;
    }

    @Override
    public ArrayList<UIMessage> getMessageList(long infoId, long curMessageid, int oldMsgCount, int count, int rangeType) {
        // ucount follows the same default-20 rule. count and rangeType reach the SDK only for
        // format 1. Format 2 ignores infoId, count and rangeType and queries mToUid from
        // curMessageid.
        ArrayList<UIMessage> uiMsgList = null;
        int ucount = QUERY_MESSAGE_COUT_A_TIME;
        if (oldMsgCount > 0) {
            ucount = oldMsgCount;
        }
        switch (chatFormat) {
            case 1:
                ArrayList measges = new ArrayList();
                mImSDK.getMessage((short) 1, infoId, curMessageid, ucount, count, rangeType, measges);
                uiMsgList = UIMessageHandler.imMessageList2UIMessageList(measges);
                break;
            case 2:
                ArrayList messages = new ArrayList();
                mImSDK.getGroupMessage(mToUid, curMessageid, ucount, messages);
                uiMsgList = UIMessageHandler.imMessageList2UIMessageList(messages);
                break;
        }
        return uiMsgList;
    }

    public boolean getNotify(long uid) {
        // Notification counts as enabled unless the notify config for this uid equals "false",
        // ignoring case; a missing value therefore means enabled.
        boolean ntf = !"false".equalsIgnoreCase(mUInfoSDK.getConfig("notify", String.valueOf(uid)));
        return ntf;
    }

    public String getPassport() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        String pass = preference.getString("passport", null);
        return pass;
    }

    @Override
    public short getPeerAppId() {
        return mToAppid;
    }

    public boolean getPubNotify(long uid) {
        // Returns false for every uid.
        return false;
    }

    public Long getTime(Long temp) {
        Long time = mImSDK.getSysTime(temp);
        return time;
    }

    public boolean getTopDialog(long uid) {
        // Uses the opposite default from getNotify: the chat is pinned only when the TopDialog
        // config for this uid equals "true", ignoring case.
        boolean top = "true".equalsIgnoreCase(mUInfoSDK.getConfig("TopDialog", String.valueOf(uid)));
        return top;
    }

    @Override
    public UIInfo getUIInfo(long infoId, int chatType) {
        L.i(TAG, "getUIInfo,uid=" + infoId + ",format=" + chatType);
        UIInfo uiInfo = null;
        // The logged-in user's own id always resolves to UIInfoHandler.getMyUIInfo, whatever
        // chatType is.
        if (infoId == Account.getUid()) {
            uiInfo = UIInfoHandler.getMyUIInfo();
            return uiInfo;
        }
        // -1 means: use the format of the current chat
        if (chatType == -1) {
            chatType = chatFormat;
        }
        // For formats 1 and 2, a cache miss starts an asynchronous query and returns null; the
        // answer later reaches MsgManager through onQueryUInfoRes or onQueryGInfoRes. Formats 3, 4
        // and unknown values return null.
        switch (chatType) {
            case 1:
                UInfoSDK.UInfoItem uInfoItem = mUInfoSDK.getUInfo(infoId);
                if (uInfoItem == null) {
                    mUInfoSDK.queryUInfo(infoId);
                    return uiInfo;
                }
                uiInfo = UIInfoHandler.uInfoItem2UIInfo(uInfoItem);
                break;
            case 2:
                MyGroup mg = mImSDK.getGInfo(String.valueOf(infoId));
                if (mg == null) {
                    mImSDK.queryGInfo(infoId);
                    return uiInfo;
                }
                // Wraps the cached MyGroup in a GInfoItem so the converter used for group
                // callbacks can be reused; queryTs is set to the current time.
                GInfoItem gInfoItem = new GInfoItem();
                gInfoItem.name = mg.getName();
                gInfoItem.avatarUrl = mg.getGheadurl();
                gInfoItem.gid = infoId;
                gInfoItem.queryTs = System.currentTimeMillis();
                uiInfo = UIInfoHandler.gInfoItem2UIInfo(gInfoItem);
                break;
            case 3:
            case 4:
                break;
        }
        return uiInfo;
    }

    @Override
    public ArrayList<UIInfo> getUIInfos(short chatType) {
        // chatType 1 lists buddies and 2 lists groups. The result is null when the relevant SDK is
        // missing, the SDK list is null, or chatType is anything else.
        ArrayList<UIInfo> uiInfos = null;
        switch (chatType) {
            case 1:
                if (mUInfoSDK != null) {
                    ArrayList<RosterItem> rosters = mUInfoSDK.getBuddyList();
                    if (rosters != null) {
                        uiInfos = UIInfoHandler.rosters2UIInfos(rosters);
                    }
                }
                break;
            case 2:
                if (mImSDK != null) {
                    ArrayList gListItems = mImSDK.getGroupList();
                    if (gListItems != null) {
                        uiInfos = UIInfoHandler.gListItems2UIInfos(gListItems);
                    }
                }
                break;
        }
        return uiInfos;
    }

    public long getUid() {
        // Own uid as stored by setUid; 0 means none, and init treats it as not logged in.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long uid = preferences.getLong("uid", 0);
        return uid;
    }

    @Override
    public UnreadInfo getUnPlayedMsg(String msgId, int chatType) {
        UnreadInfo unreadInfo = null;
        unreadInfo = mImSDK.getUnPlayedMsg(msgId, chatType);
        return unreadInfo;
    }

    @Override
    public int getUnreadCount() {
        // Adds up unread counts over all chats, skipping chats whose notify config is "false".
        // Chats with 3 and 5 unread, where the second is muted, give 3. getNotify is consulted
        // only for chats that have unread messages.
        int unread = 0;
        ArrayList<UIChatlistInfo> list = getChatListInfos();
        for (UIChatlistInfo info : list) {
            if (info.unread > 0 && getNotify(info.chatId)) {
                unread += info.unread;
            }
        }
        return unread;
    }

    @Override
    public int getVoiceEnergy(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is spelled vocieEnergy and must match setVoiceEnergy exactly; a missing value
        // gives 0.
        int ret = preference.getInt("vocieEnergy", 0);
        return ret;
    }

    @Override
    public long getcustomerUid() {
        return customerUid;
    }

    /**
     * The order of steps matters. context must be set before getEnvType reads preferences.
     * mLoginSDK must exist before the IM and user-info SDKs, which take it. Both must exist before
     * initSdksForUid. A stored nonzero uid initializes the SDKs now; otherwise
     * onLoginBusinessServerSuccess does it later.
     */
    public void init(Context context) {
        try {
            // A failure to set up the 50 MB image disk cache is printed and ignored, so init still
            // continues.
            XmppDiskLruCache.getInstance().init(new File(FileUtils.getExternalCacheAbsolutePath(context),
                    "pub_image"), 1024 * 1024 * 50); // 50M
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.context = context;
        this.envType = getEnvType();
        MsgManager.getInstance().setServiceInterface(this);
        mLoginSDK = new LoginSDK(NetMonitor.getCurrentNetworkStatus(context), envType, context);
        mLoginSDK.setCallback(this, null);
        // IM data lives under the "im" folder from createImFolder, and ImListenerImpl3 is handed
        // to the SDK as its listener.
        mImSDK = new IMSDK(mLoginSDK, createImFolder("im", context), new ImListenerImpl3());

        mUInfoSDK = UInfoSDK.getsInstance(mLoginSDK);
        long uid = getUid();
        if (uid != 0) {
            initSdksForUid(uid);
        }
        mImSDK.setGInfoListener(this);
        mUInfoSDK.register(this);
        // Uses the nick cached in LoginMyInfo when present; onLoginRes sets the name again after a
        // successful login.
        String myNick = LoginMyInfo.getInstance().getNick();
        if (!TextUtils.isEmpty(myNick)) {
            MsgManager.getInstance().setMyName(myNick);
        }
        MsgManager.getInstance().setRoundImage(false);
        MsgManager.getInstance().setDeviceType(1);
        // 60 * 1000 = 60000 ms, passed as the audio message stamp limit.
        MsgManager.getInstance().setAudioMsgStampLimit(60*1000);
        // Account listener registration comes last, so onLoginBusinessServerSuccess can only
        // arrive after mImSDK and mUInfoSDK exist.
        Account.addAccountListener(this);
    }

    public void initMsgLongClickItems() {
        // Installs an empty map, so MsgManager receives no long-click items from here.
        HashMap<Integer, Integer> longClickItems = new HashMap<>();
        MsgManager.getInstance().setMsgLongClickItems(longClickItems);
    }

    /**
     * Shared by init and login success. It records the uid in LoginMyInfo and preferences,
     * initializes the IM and user-info SDKs for it, and tells MsgManager. The SDKs must already
     * have been created by init.
     */
    private void initSdksForUid(long uid) {
        LoginMyInfo.getInstance().setUid(uid);
        setUid(uid);

        mImSDK.init(uid, envType);
        mUInfoSDK.init(uid);
        MsgManager.getInstance().setMyUId(uid);
    }

    @Override
    public boolean isConnected() {
        // True only when the login status manager reports status 4.
        boolean ret = LoginStatusMgr.logicEqualsCurSts(4);
        return ret;
    }

    /**
     * Rejects uid 0 or an empty token and returns false before touching the SDK. A true result
     * means the request was handed to LoginSDK, not that login succeeded; the outcome comes later
     * through onLoginRes. The lock serializes this with logoff and the network or time
     * notifications.
     */
    public boolean login(long uid, String token) {
        boolean ret = false;
        synchronized (this) {
            if (uid == 0 || TextUtils.isEmpty(token)) {
                ProtoLog.error("uid or cookie illegal uid=" + uid + ", cookie empty=" + TextUtils.isEmpty(token));
                return ret;
            }

            ProtoLog.log("IMSDKManager.login, uid = " + uid);
            if (mLoginSDK == null) {
                ProtoLog.error("IMSDKManager.login, mLoginSDK is null. ");
                return ret;
            }
            ProtoLog.error("go to loginIM");
            mLoginSDK.login(uid, token, null);
            ret = true;
            return ret;
        }
    }

    public void logoff() {
        synchronized (this) {
            if (mLoginSDK == null) {
                ProtoLog.error("IMSDKManager.logoff, mLoginSDK is null. ");
                return;
            }
            try {
                // Exceptions from the SDK are logged and swallowed, so callers such as onLogout
                // never see them.
                mLoginSDK.logoff();
            } catch (Exception e) {
                ProtoLog.error("IMSDKManager.logoff, ex=" + e.getMessage());
            }
        }
    }

    @Override
    public void notifyAppOnForeground() {
        mLoginSDK.notifyAppForeground();
    }

    @Override
    public void notifyChatsRead(ArrayList<UIChatlistInfo> info) {
        // Marks each chat read in the SDK according to its type, then syncs read state once for
        // the whole batch rather than once per chat. syncRead runs only if at least one entry had
        // type 1 or 2.
        boolean needSync = false;
        for (UIChatlistInfo i : info) {
            switch (i.chatListType) {
                case 1:
                    mImSDK.notifyChatRead(i.chatId, i.appId);
                    needSync = true;
                    break;
                case 2:
                    mImSDK.notifyGroupChatRead(i.chatId);
                    needSync = true;
                    break;
            }
        }
        if (info != null && !info.isEmpty() && needSync) {
            mImSDK.syncRead();
        }
    }

    @Override
    public void notifyCustomMsgClick(String uuid) {
        switch (chatFormat) {
            case 1:
                mImSDK.notifySpecificMsgClick(uuid, false);
                break;
            case 2:
                mImSDK.notifySpecificMsgClick(uuid, true);
                break;
        }
    }

    @Override
    public void notifyJoinChat() {
        // Joining and leaving both report to the SDK and then sync read state. Format 1 also sends
        // the peer app id, and format 2 sends only the group id.
        switch (chatFormat) {
            case 1:
                mImSDK.notifyJoinChat(mToUid, mToAppid);
                mImSDK.syncRead();
                break;
            case 2:
                mImSDK.notifyJoinGroupChat(mToUid);
                mImSDK.syncRead();
                break;
        }
    }

    @Override
    public void notifyLeaveChat() {
        switch (chatFormat) {
            case 1:
                mImSDK.notifyLeaveChat(mToUid, mToAppid);
                mImSDK.syncRead();
                break;
            case 2:
                mImSDK.notifyLeaveGroupChat(mToUid);
                mImSDK.syncRead();
                break;
        }
    }

    @Override
    public void notifyMsgCountChange(int count) {
    }

    public void notifyNetworkChange(int newType) {
        synchronized (this) {
            // Shares the instance lock with login and logoff so SDK state changes do not
            // interleave.
            mLoginSDK.notifyNetworkChange(newType);
        }
    }

    @Override
    public void notifySetCurrentActivity() {
        MsgManager.getInstance().getCurrentActivity();
    }

    public void notifySystemTimeChange() {
        synchronized (this) {
            mLoginSDK.notifySystemTimeChange();
        }
    }

    @Override
    public void onAddBuddyRes(int code, long uid) {
    }

    @Override
    public void onAddGrpListRes(int code, long gid) {
    }

    @Override
    public void onAddToBlackListRes(int code, long uid) {

    }

    @Override
    public void onBatchQueryUInfoRes(int code, HashMap<Long, UInfoSDK.UInfoItem> uinfos) {
        // A nonzero code or an empty map drops the whole batch. Otherwise each non-null item is
        // converted and sent to MsgManager on its own, and null items are logged and skipped.
        if (code != 0 || uinfos == null || uinfos.isEmpty()) {
            L.e("im", "onQueryUInfoRes.rescode=" + code);
            return;
        }
        Iterator iter = uinfos.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            UInfoSDK.UInfoItem uinfo = (UInfoSDK.UInfoItem) entry.getValue();
            long uid = (Long) entry.getKey();
            if (uinfo == null) {
                L.e("im", "onQueryUInfoRes.uinfo.uid=" + uid);
                continue;
            }
            UIInfo uiInfo = UIInfoHandler.uInfoItem2UIInfo(uinfo);
            MsgManager.getInstance().onQueryUIInfoRes(uid, uiInfo);
        }
    }

    @Override
    public void onConnected() {
        ProtoLog.log("IMSDKManager.onConnected");
        MsgManager.getInstance().onConnected();
    }

    @Override
    public void onConnecting() {
        ProtoLog.log("IMSDKManager.onConnecting");
        MsgManager.getInstance().onConnecting();
    }

    @Override
    public void onDeleteBuddyRes(int res, long uid) {

    }

    @Override
    public void onDeleteConfigRes(int res, String key1, String key2) {
        L.d("Simon", "onDeleteConfigRes res: " + res + " key1: " + key1 + " key2: " + key2);
    }

    @Override
    public void onDisconnected() {
        ProtoLog.w("IMSDKManager.onDisConnected");
        MsgManager.getInstance().onDisconnected();
    }

    @Override
    public void onGetBuddyList(int res, ArrayList<RosterItem> buddies) {
        // Failed or empty buddy lists are not forwarded.
        if (res == 0 && buddies != null && !buddies.isEmpty()) {
            ArrayList<UIInfo> uiInfos = UIInfoHandler.rosters2UIInfos(buddies);
            MsgManager.getInstance().onGetBuddyList(uiInfos);
        }
    }

    @Override
    public void onGroupCreateRes(int result, long gid) {
        L.i(TAG, "onGroupCreateRes,gid=" + gid);
        // Only a successful creation with a nonzero gid opens the new group's chat, and nothing is
        // shown without a current activity.
        if (result != 0 || gid == 0) {
            return;
        }
        // If the group info is not cached yet, getUIInfo starts a query and returns null. The
        // fallback UIInfo then shows the gid as the name, so gid 5012 is shown as "5012".
        UIInfo uiInfo = getUIInfo(gid, 2);
        Activity currentActivity = MsgManager.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        if (uiInfo == null) {
            uiInfo = new UIInfo();
            uiInfo.infoId = gid;
            uiInfo.name = String.valueOf(gid);
        }
        Bundle args = new Bundle();
        args.putLong("key_chat_id", uiInfo.infoId);
        args.putShort("key_chat_type", (short) 2);
        args.putString("key_chat_name", uiInfo.name);
        // startChatActivity also sets mToUid and chatFormat, making this group the open chat.
        startChatActivity(currentActivity, args);
    }

    @Override
    public void onGroupDestroyRes(int result, long gid) {
    }

    @Override
    public void onGroupExitRes(int result, long gid) {
    }

    @Override
    public void onGroupManagerTransferRes(int result, long gid, long newManager) {

    }

    @Override
    public void onGroupMembersAddRes(int result, long gid, ArrayList<Long> mid) {
        MsgManager.getInstance().onGroupMembersAddRes(result, gid, mid);
    }

    @Override
    public void onGroupMembersRemoveRes(int result, long gid, ArrayList<Long> mid) {
        MsgManager.getInstance().onGroupMembersRemoveRes(result, gid, mid);
    }

    @Override
    public void onGroupNoticeRes(long gid, int res, String notice) {
    }

    @Override
    public void onIMError(int error) {
        Account.onIMError(error);
    }

    @Override
    public void onKickoff(long uid, int error) {
        ProtoLog.log("IMSDKManager.onKickoff");
        // Records the kick-off, then logs the account out through Account.logout with false.
        isKickOff = true;
        Account.logout(false);
    }

    @Override
    public void onLocalSearchUInfo(String key, List<UInfoSDK.UInfoItem> uidList) {
        L.d("Simon", "onLocalSearchUInfo searchKey: " + key + " uidList size:" + (uidList != null ? uidList.size() : 0));
        if (uidList != null) {
            for (UInfoSDK.UInfoItem item : uidList) {
                L.d("Simon", "onLocalSearchUInfo UInfoItem: " + item);
            }

        }
    }

    @Override
    public void onLoginBusinessServerSuccess(User user, boolean isFormDiskOrSever) {
        // Parses the business user's uid text; a non-numeric value throws NumberFormatException.
        initSdksForUid(Long.parseLong(user.uid));
    }

    @Override
    public void onLoginRes(int result, long uid, String token, String lastDevice) {
        ProtoLog.log("IMSDKManager.onLoginRes, res=" + result + ", uid=" + uid + ",lastDeviceData=" + lastDevice);
        if (result == 0) {
            // On success, pushes the own display name from UIInfoHandler to both LoginSDK and
            // MsgManager.
            UIInfo myUInfo = UIInfoHandler.getMyUIInfo();
            mLoginSDK.setMyNick(myUInfo.name);
            MsgManager.getInstance().setMyName(myUInfo.name);
        }
    }

    @Override
    public void onLogoff(boolean forced) {
        ProtoLog.log("IMSDKManager.onLogoff, send=" + forced);
    }

    @Deprecated
    @Override
    public void onLogout() {
        logoff();
    }

    @Override
    public void onPauseNotify() {
    }

    @Override
    public void onProto(int uri, byte[] uri2) {
        ProtoLog.log("IMSDKManager.onProto, uri=" + uri);
    }

    @Override
    public void onPubMenuClick(String uuid) {
    }

    @Override
    public void onQueryConfigRes(int res, ArrayList<UConfigItem> ucfgs) {
        L.d("Simon", "onQueryConfigRes ucfgs size: " + (ucfgs == null ? 0 : ucfgs.size()));
        if (ucfgs != null) {
            for (UConfigItem item : ucfgs) {
                L.d("Simon", "item: " + item);
            }
        }
    }

    @Override
    public void onQueryGInfoRes(int result, long gid, GInfoItem ginfo) {
        // Failed or empty group-info results are not forwarded.
        if (result != 0 || ginfo == null) {
            return;
        }
        UIInfo uiInfo = UIInfoHandler.gInfoItem2UIInfo(ginfo);
        MsgManager.getInstance().onQueryUIInfoRes(gid, uiInfo);
    }

    @Override
    public void onQueryGrpMembersRes(int result, long gid, ArrayList<GMemberInfo> gmembers) {
        if (result != 0 || gmembers == null) {
            return;
        }
        // Members are converted before forwarding; failed or null results stop here.
        ArrayList uiMembers = UIInfoHandler.gMembers2UIGMembers(gmembers);
        MsgManager.getInstance().onQueryGrpMembersRes(gid, uiMembers);
    }

    @Override
    public void onQueryGrpPermitsRes(int res, long gid, HashMap<String, Boolean> permitsMap) {
    }

    @Override
    public void onQueryUInfoRes(int code, long uid, UInfoSDK.UInfoItem uinfo) {
        // Failed or null user info is logged and not forwarded.
        if (code != 0 || uinfo == null) {
            L.e("im", "onQueryUInfoRes.uinfo.uid=" + uid);
            return;
        }
        UIInfo uiInfo = UIInfoHandler.uInfoItem2UIInfo(uinfo);
        MsgManager.getInstance().onQueryUIInfoRes(uid, uiInfo);
        // After forwarding, the self-info listener is told only when the uid equals the stored own
        // uid.
        if (selfInfoFragmentListener != null && uid == getUid()) {
            selfInfoFragmentListener.onMyUInfoRes(uinfo);
        }
    }

    @Override
    public void onRemoveFromBlackListRes(int code, long uid) {
    }

    @Override
    public void onRemoveGrpListRes(int code, long gid) {

    }

    @Override
    public void onRemoveMyExtendInfo(int res, String key) {
    }

    @Override
    public void onResumeNotity() {
    }

    @Override
    public void onSearchUInfoRes(int res, UInfoSDK.UInfoItem[] infos) {

    }

    @Override
    public void onSetConfigRes(int res, String key1, String key2, String value) {
        L.d("Simon", "onSetConfigRes res: " + res + " key1: " + key1 + " key2: " + key2 + " value; " + value);
        MsgManager.getInstance().onSetConfigRes(res,key1,key2,value);
    }

    @Override
    public void onSetConfigsRes(int res, ArrayList<UConfigItem> ucfgs) {

    }

    @Override
    public void onSetGrpPermitsRes(int onSetGrpPermitsRes, long gid, HashMap<String, Boolean> permitsMap) {
    }

    @Override
    public void onUpdateGInfoRes(int result, long gid, String name, String real_name, String url) {
        // Builds the group info from the callback arguments without consulting result or
        // real_name. The update reaches MsgManager through the same path as a group-info query.
        GInfoItem ginfo = new GInfoItem();
        ginfo.name = name;
        ginfo.avatarUrl = url;
        ginfo.gid = gid;
        ginfo.queryTs = System.currentTimeMillis();
        UIInfo uiInfo = UIInfoHandler.gInfoItem2UIInfo(ginfo);
        MsgManager.getInstance().onQueryUIInfoRes(gid, uiInfo);
    }

    @Override
    public void onUpdateMyExtendInfo(int result, Map<String, Object> infos) {
    }

    @Override
    public void onUpdateMyInfoRes(int result, UInfoSDK.UInfoItem uinfo) {

    }

    @Override
    public void onUpdateMyPortraitRes(int result) {

    }

    @Override
    public void onUpdateRosterInfoRes(int result, RosterItem roster) {
    }

    @Override
    public void onUpdateUInfoRes(int code, UInfoSDK.UInfoItem[] infos) {

    }

    @Override
    public void playVoiceMail(String md5, String url, final UIAudioPlayListener listener) {
        switch (chatFormat) {
            case 1:
            case 2:
                // Marks the voice mail as played before playback starts, with the flag true for
                // format 2. The anonymous adapter forwards the three MediaPlayer callbacks to the
                // UI listener and returns its onError result to the SDK.
                mImSDK.notifyVoiceMailPlayed(md5, chatFormat != 1);
                mImSDK.playVoiceMail(url, new IAudioPlayListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        listener.onCompletion(arg0);
                    }

                    @Override
                    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                        return listener.onError(arg0, arg1, arg2);
                    }

                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        listener.onPrepared(arg0);
                    }
                });
                break;
        }
    }

    @Override
    public void preview(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void queryMessageListByMsgId(long mTimeStamp, int oldMsgCount) {
        ProtoLog.error("IMSDKManager.queryMessageListByMsgId msgId = " + mTimeStamp);
        // Same default-20 rule as getMessageList, but this only starts an SDK query and returns
        // nothing itself.
        int count = QUERY_MESSAGE_COUT_A_TIME;
        if (oldMsgCount > 0) {
            count = oldMsgCount;
        }
        switch (chatFormat) {
            case 1:
                mImSDK.queryMessageByMsgId((short) 1, mToUid, mTimeStamp, count);
                break;
            case 2:
                mImSDK.queryGroupMessageByMsgId(mToUid, mTimeStamp, count);
                break;
        }
    }

    @Override
    public void recordVideoFocus() {

    }

    @Override
    public void releaseRecorder() {

    }

    public void removeFromBlackList(long uid) {
        mUInfoSDK.removeFromBlackList(uid);
    }

    @Override
    public void removeGroupMembers(long gid, ArrayList<Long> uids) {
        synchronized (this) {
            mImSDK.removeGroupMembers(gid, uids);
        }
    }

    @Override
    public int resendMessage(Bundle arg) {
        // A missing or empty key_im_uuid returns 100 without contacting the SDK. arg.toString()
        // runs first, so arg must not be null.
        L.i(TAG, "resendMessage,args=" + arg.toString());
        String uuid = arg.getString("key_im_uuid", "");
        if (uuid.isEmpty()) {
            return 100;
        }
        int res;
        String videoModeKey = arg.getString("key_video_key");
        // Without key_video_key, a plain resend takes its group flag from the open chat's format.
        // With it, the group flag comes from key_im_is_group in the Bundle, together with the
        // thumbnail url and local path.
        if (TextUtils.isEmpty(videoModeKey)) {
            res = mImSDK.resendMessage(uuid, (chatFormat == 2));
        } else {
            boolean isGroup = arg.getBoolean("key_im_is_group", false);
            String thumbUrl = arg.getString("key_video_thumb_url");
            String thumbLocalPath = arg.getString("key_video_thumb_cache");
            res = mImSDK.resendMessage(uuid, isGroup, videoModeKey, thumbUrl, thumbLocalPath);
        }
        return res;
    }

    @Override
    public void revokeDelMsg(long sequence, long chatId, long operateId, boolean isGroup) {
        mImSDK.revokeDelMsg(sequence, chatId, operateId, isGroup);

    }

    @Override
    public int sendMessage(UIMessage uiMsg, short chatType) {
        // Chat types other than 1 and 2 return -1 without calling the SDK, and any nonzero result
        // is logged as a send failure.
        int ret = -1;
        switch (chatType) {
            case 1:
            case 2:
                ret = mImSDK.sendMessage(UIMessageHandler.uiMsg2IMMsg(uiMsg));
                break;
        }
        if (ret != 0) {
            ProtoLog.error("IMSDKManager.sendMessage, send fail, errno=" + ret);
        }
        return ret;
    }

    public void setAppToken(String passport) {
        mLoginSDK.setAppToken(passport);
    }

    public void setCipherType(int cipherType) {
        // Stored as decimal text, which getCipherType reads back with Short.decode.
        mUInfoSDK.setConfig("Cipher_type", null, String.valueOf(cipherType));
    }

    @Override
    public void setDraft(String chatDraft) {

    }

    /**
     * This overload uses the context saved by init, while the next one takes a context so it can
     * run before init. commit writes synchronously.
     */
    public void setEnvType(EnvType type) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        preference.edit().putString("env", type.toString()).commit();
    }

    public void setEnvType(EnvType type, Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        preference.edit().putString("env", type.toString()).commit();
    }

    public void setOnRecordBtnTouchListener(OnRecordBtnTouchListener onRecordBtnTouchListener) {
        MsgManager.getInstance().setOnRecordBtnTouchListener(onRecordBtnTouchListener);

    }

    public void setPassport(String passport) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        preference.edit().putString("passport", passport).commit();
    }

    public void setPubNotify(long uid, boolean ntf) {
    }

    public void setRunEnv(EnvType env) {
        // Keeps the field, the login SDK and the stored preference in step; mLoginSDK must already
        // exist.
        this.envType = env;
        mLoginSDK.setUseRunEnv(env);
        setEnvType(env);
    }

    public void setSelfInfoFragmentListener(SelfInfoFragmentListener selfInfoFragmentListener) {
        this.selfInfoFragmentListener = selfInfoFragmentListener;
    }

    public void setUid(long uid) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putLong("uid", uid).commit();
    }

    @Override
    public void setVoiceEnergy(Context context, int energy) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        preference.edit().putInt("vocieEnergy", energy).commit();
    }

    @Override
    public void startChatActivity(Context context, Bundle args) {
        // Sets the open chat before navigating, so every later chatFormat-based call targets this
        // chat. key_chat_type defaults to 1, and a missing key_chat_id gives 0.
        mToUid = args.getLong("key_chat_id");
        chatFormat = args.getShort("key_chat_type", (short) 1);
        final int unReadCount = args.getInt("key_unread_count", 0);
        L.i(TAG, "unReadCount = " + unReadCount);
        // Only a key_frag_type of "chatFrag" opens the plain chat screen; a missing or any other
        // value opens the video chat screen.
        String flag = args.getString("key_frag_type", "chatVideo");
        if (TextUtils.equals(flag, "chatFrag"))
            HuluNavigator.navToChat(context, args, -1);
        else
            HuluNavigator.navToChatVideo(context, args, -1);
    }

    @Override
    public void startRecordVideo() {
    }

    @Override
    public void startRecordVoice(final UIRecordListener listener) {
        switch (chatFormat) {
            case 1:
            case 2:
                // Wraps the UI listener in an SDK IRecordListener that forwards onStart, onFinish
                // and onError unchanged.
                mImSDK.startRecordVoice(new IRecordListener() {

                    @Override
                    public void onError(String arg0) {
                        listener.onError(arg0);

                    }

                    @Override
                    public void onFinish(long arg0, long arg1, File arg2) {
                        listener.onFinish(arg0, arg1, arg2);
                    }

                    @Override
                    public void onStart(String arg0) {
                        listener.onStart(arg0);
                    }
                });
                break;
        }

    }

    @Override
    public void stopPlayVoiceMail() {
        switch (chatFormat) {
            case 1:
            case 2:
                mImSDK.stopPlayVoiceMail();
                break;
        }

    }

    @Override
    public void stopRecordVideo() {

    }

    @Override
    public void stopRecordVoice() {
        switch (chatFormat) {
            case 1:
            case 2:
                mImSDK.stopRecordVoice();
                break;
        }
    }

    public void transferGroupManager(long gid, long new_owner) {
        mImSDK.transferGroupManager(gid, new_owner);

    }

    @Override
    public void updateGroupName(Long gid, String newName, String real_name) {
        mImSDK.updateGInfo(gid, newName, real_name);
    }

    @Override
    public void updateMessage(UIMessage uiMsg) {
        // Uses the message's own isGroup flag rather than chatFormat, so it works for any chat.
        mImSDK.updateMessage(uiMsg.msgUuid, uiMsg.extension, uiMsg.isGroup);
    }

    public void updateVideoMsgStatus(String uuid, int status) {
        mImSDK.updateVideostatus(uuid, status);
    }

    @Override
    public void updateVideoStatus(String uuid, boolean isGroup, int status, int duration, String timestamp) {
        // Forwards status, duration and timestamp unchanged; the group flag comes from the caller.
        mImSDK.updateMessageStatus(uuid, isGroup, status, duration, timestamp);
    }
}
