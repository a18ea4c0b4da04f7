package com.sankuai.xm.im;

import android.content.Context;

import com.raltalix.qsapp.model.UnreadInfo;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.sankuai.xm.im.download2.IDownloadDescription;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.login.LoginSDK;
import com.sankuai.xm.login.env.EnvType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Entry of the IM messaging SDK over a LoginSDK: sending and receiving one-to-one and group
 * messages, the local store of messages and chats, history, read state, groups and media.
 * Results come to the IIMListener given at construction and to the IGInfoListener set later.
 */
public class IMSDK {
    /** The IM packets the server sends down; IMMgr takes them from the login link. */
    private static final Integer[] IM_URIS = {26279937, 26279938, 26279939, 26279940, 26279950, 26279951};

    /**
     * What the SDK reports to the app. Calls come on the SDK's worker threads.
     */
    public interface IIMListener {
        void onDatabaseReady();

        void onChatListChange(ArrayList<IMChatList> chatLists);

        /** A chat (a peer's or a group's) left the chat list at the app's request. */
        void onDeleteChatList(long chatId);

        void onRecvMessage(ArrayList<IMMessage> msgs);

        void onSendMessageStatus(String msgUuid, long msgId, int msgStatus, int fileStatus);

        void onQueryMessageRes(int rescode, long chatId, short chatType, ArrayList<IMMessage> msgs);

        void onQueryGroupMessageRes(int rescode, long gid, ArrayList<IMMessage> msgs);

        void onDeleteMessageRes(int rescode, String msgUuid);

        void onDeleteGroupMessageRes(int rescode, String msgUuid);

        void sendRevokeMsg(long msgId, boolean suc);

        void onPullOfflineMsgFinished();

        void onPullOfflineGrpMsgFinished();

        void onDownloadProgress(String url, int progress);

        void onDownloadFinish(int result, String url);

        void onUploadProgress(String file, double percent);

        void onGrpListGetRes(int rescode, ArrayList<GListItem> groups);

        void onLocalSearchMsgInfo(String key, List<IMMessage> msgs);

        void onLocalSearchGrpMsgInfo(String key, List<IMMessage> msgs);

        void onLocalSearchGInfo(String key, List<GInfoItem> groups);
    }

    private final LoginSDK mLoginSDK;
    private final String mFolder;
    private final IIMListener mListener;
    private IGInfoListener mGInfoListener = null;
    private final IMMgr mMgr;

    public IMSDK(LoginSDK loginSDK, String folder, IIMListener listener) {
        mLoginSDK = loginSDK;
        mFolder = folder;
        mListener = listener;
        mMgr = new IMMgr(this);
        loginSDK.setCallbackForSDK(mMgr, new HashSet<Integer>(Arrays.asList(IM_URIS)));
    }

    /** Opens uid's store and folders; call it once the user is known, before messaging. */
    public void init(long uid, EnvType env) {
        mMgr.dbInit(uid, LoginMyInfo.getInstance().getAppId(), env);
        mMgr.initImFolder(mFolder, uid);
        mMgr.setMyUid(uid);
    }

    public LoginSDK getLoginSDK() {
        return mLoginSDK;
    }

    public Context getContext() {
        return mLoginSDK.getContext();
    }

    public IIMListener getListener() {
        return mListener;
    }

    public IGInfoListener getGInfoListener() {
        return mGInfoListener;
    }

    public void setGInfoListener(IGInfoListener listener) {
        mGInfoListener = listener;
    }

    public Long getSysTime(Long localStamp) {
        return mMgr.getSysTime(localStamp);
    }

    // messages

    /** 0 when the message was taken; see IMMgr.sendMessage for the other codes. */
    public int sendMessage(IMMessage message) {
        return mMgr.sendMessage(message);
    }

    public int resendMessage(String msgUuid, boolean isGroup) {
        return mMgr.resendMessage(msgUuid, isGroup ? 2 : 1);
    }

    public int resendMessage(String msgUuid, boolean isGroup, String content, String fileName, String extension) {
        return mMgr.resendMessage(msgUuid, isGroup ? 2 : 1, content, fileName, extension);
    }

    public void updateMessage(String msgUuid, String extension, boolean isGroup) {
        mMgr.updateMessage(msgUuid, extension, isGroup);
    }

    public void updateMessageStatus(String msgUuid, boolean isGroup, int msgStatus, int fileStatus, String reserve2) {
        mMgr.updateMessageStatus(msgUuid, isGroup, msgStatus, fileStatus, reserve2);
    }

    public void updateVideostatus(String msgUuid, int status) {
        mMgr.updateVideostatus(msgUuid, status);
    }

    public void deleteMessage(String msgUuid) {
        mMgr.deleteMessage(1, msgUuid);
    }

    public void deleteGroupMessage(String msgUuid) {
        mMgr.deleteMessage(2, msgUuid);
    }

    /** Revokes message msgId that uid sent to chatId (a peer or a group). */
    public void revokeDelMsg(long uid, long chatId, long msgId, boolean isGroup) {
        mMgr.revokeDelMsg(uid, chatId, msgId, isGroup);
    }

    public IMMessage getMessage(String msgUuid) {
        return mMgr.getMessage(msgUuid);
    }

    public IMMessage getGroupMessage(String msgUuid) {
        return mMgr.getGroupMessage(msgUuid);
    }

    /** Stored messages of a one-to-one chat before sstamp (0: the newest), at most nums. */
    public int getMessage(short chatType, long chatId, long sstamp, int nums, ArrayList<IMMessage> msgs) {
        return mMgr.getMessage(chatType, chatId, sstamp, nums, msgs);
    }

    /** As above, only messages of msgType (and, for type 34, of sub type type). */
    public int getMessage(short chatType, long chatId, long sstamp, int nums, int msgType, int type, ArrayList<IMMessage> msgs) {
        return mMgr.getMessage(chatType, chatId, sstamp, nums, msgType, type, msgs);
    }

    public int getGroupMessage(long gid, long sstamp, int nums, ArrayList<IMMessage> msgs) {
        return mMgr.getGroupMessage(gid, sstamp, nums, msgs);
    }

    /** Pulls older messages of a chat from the server; the result comes in onQueryMessageRes. */
    public void queryMessageByMsgId(short chatType, long chatId, long msgId, int nums) {
        mMgr.queryMessageById(chatType, chatId, msgId, nums);
    }

    public void queryGroupMessageByMsgId(long gid, long msgId, int nums) {
        mMgr.queryGroupMessageById(gid, msgId, nums);
    }

    public UnreadInfo getUnPlayedMsg(String userId, int msgType) {
        return mMgr.getUnPlayedMsgCount(userId, msgType);
    }

    // chats and read state

    public ArrayList<IMChatList> getChatLists() {
        return mMgr.getAllChatLists();
    }

    public void deleteChatList(long chatId, boolean notify) {
        mMgr.deleteChatList(chatId, 0, false);
        if (notify) {
            mListener.onDeleteChatList(chatId);
        }
    }

    public void deleteGroupChatlist(long gid, boolean notify) {
        mMgr.deleteChatList(gid, gid, true);
        if (notify) {
            mListener.onDeleteChatList(gid);
        }
    }

    public void clearUnReadVideo(long chatId, boolean isGroup) {
        mMgr.clearUnReadVideo(chatId, isGroup);
    }

    public void notifyChatRead(long chatId, short chatType) {
        mMgr.notifyChatRead(chatId, chatType);
    }

    public void notifyGroupChatRead(long gid) {
        mMgr.notifyGroupChatRead(gid);
    }

    /** Sends the read state gathered by the notify calls to the server. */
    public void syncRead() {
        mMgr.syncRead();
    }

    public void notifyJoinChat(long chatId, short chatType) {
        mMgr.joinChat(chatId, chatType);
    }

    public void notifyJoinGroupChat(long gid) {
        mMgr.joinGroupChat(gid);
    }

    public void notifyLeaveChat(long chatId, short chatType) {
        mMgr.leaveChat(chatId, chatType);
    }

    public void notifyLeaveGroupChat(long gid) {
        mMgr.leaveGroupChat(gid);
    }

    public void notifySpecificMsgClick(String msgUuid, boolean isGroup) {
        mMgr.markSpecificMsgClicked(msgUuid, isGroup);
    }

    // groups

    public void createGroup(String uids, MyGroup group) {
        mMgr.createGroup(uids, group);
    }

    public void addGroupMembers(long gid, String uids) {
        mMgr.addGroupMembers(gid, uids);
    }

    public void removeGroupMembers(long gid, ArrayList<Long> uids) {
        mMgr.removeGroupMembers(gid, uids);
    }

    public void exitGroup(long gid) {
        mMgr.exitGroup(gid);
    }

    public void destroyGroup(long gid) {
        mMgr.destroyGroup(gid);
    }

    public void transferGroupManager(long gid, long uid) {
        mMgr.transferGroupManager(gid, uid);
    }

    /** Renames a group; info is its second name. */
    public void updateGInfo(long gid, String name, String info) {
        mMgr.updateGInfo(gid, name, info, null);
    }

    public MyGroup getGInfo(String gid) {
        return mMgr.getGInfo(gid);
    }

    public void queryGInfo(long gid) {
        mMgr.queryGInfo(gid);
    }

    public List<MyGroupOne> getGroupMembers(String gid) {
        return mMgr.getGrpMembers(gid);
    }

    public void queryGroupMembers(String gid) {
        mMgr.queryGrpMembers(gid);
    }

    public ArrayList<GListItem> getGroupList() {
        return mMgr.getGList();
    }

    // media

    public void download(String url, boolean addQueue, IDownloadDescription description) {
        mMgr.download(url, addQueue, description);
    }

    public void startRecordVoice(IRecordListener listener) {
        mMgr.startRecordVoice(listener);
    }

    public void stopRecordVoice() {
        mMgr.stopRecordVoice();
    }

    public void cancelRecordVoice() {
        mMgr.cancelRecordVoice();
    }

    public int getAmplitude() {
        return mMgr.getAmplitude();
    }

    public void playVoiceMail(String file, IAudioPlayListener listener) {
        mMgr.playVoiceMail(file, listener);
    }

    public void stopPlayVoiceMail() {
        mMgr.stopPlayVoiceMail();
    }

    public void notifyVoiceMailPlayed(String msgUuid, boolean isGroup) {
        mMgr.setVoiceMailPlayed(msgUuid, isGroup);
    }

    public void notifySpeakPhoneModeChange(boolean isChatMode, boolean isReplay) {
        mMgr.changeSpeakPhoneMode(isChatMode, isReplay);
    }
}
