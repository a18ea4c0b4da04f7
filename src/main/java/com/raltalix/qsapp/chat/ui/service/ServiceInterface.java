/*
 * Declares the calls a chat screen makes on one service object: sending, resending, revoking and
 * loading messages, chat list, draft and unread state, voice recording and playback, file
 * downloads and group management. Because it extends VideoRecorderService, an implementation must
 * also provide the video-recording calls, and through that it is a UIBaseServiceInterface as well.
 * Message calls are keyed by uuid, chat calls by a long chat or info id, and group lookups by a
 * String group id while group changes take a numeric gid.
 */
package com.raltalix.qsapp.chat.ui.service;

import android.content.Context;
import android.os.Bundle;

import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.adapter.UIAudioPlayListener;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.adapter.UIRecordListener;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.model.UnreadInfo;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat service that MsgManager forwards the UI's calls to (IMSDKManager). Chat-specific calls
 * act on the chat last opened with startChatActivity.
 */
public interface ServiceInterface extends VideoRecorderService {
    int sendMessage(UIMessage message, short chatFormat);

    /**
     * Unlike sendMessage, which takes a UIMessage and a chat format, resending takes everything it
     * needs from a Bundle; both return an int.
     */
    int resendMessage(Bundle args);

    void deleteMessage(String uuid);

    /**
     * Revoking identifies the message by sequence, chat id, operator id and the group flag,
     * whereas deleteMessage needs only the uuid.
     */
    void revokeDelMsg(long sequence, long chatId, long operateId, boolean isGroup);

    void updateMessage(UIMessage message);

    void updateVideoStatus(String uuid, boolean isGroup, int status, int duration, String timestamp);

    UIMessage getMessageByUuid(String uuid);

    ArrayList<UIMessage> getMessageList(long infoId, int oldMsgCount);

    /**
     * This overload adds a message id to start from, a page size and a range type to the info id
     * and old-message count of the overload above.
     */
    ArrayList<UIMessage> getMessageList(long infoId, long curMessageid, int oldMsgCount, int count, int rangeType);

    void queryMessageListByMsgId(long msgId, int oldMsgCount);

    void notifyJoinChat();

    void notifyLeaveChat();

    void notifyChatsRead(ArrayList<UIChatlistInfo> list);

    void notifyCustomMsgClick(String uuid);

    void notifyMsgCountChange(int count);

    void notifySetCurrentActivity();

    void notifyAppOnForeground();

    int getCurrentUnReadMsgCount();

    int getUnreadCount();

    UnreadInfo getUnPlayedMsg(String msgId, int chatType);

    void clearUnReadVideo(long uid);

    boolean isConnected();

    short getChatFormat();

    long getChatId();

    short getPeerAppId();

    short getCipherType();

    long getcustomerUid();

    ArrayList<UIChatlistInfo> getChatListInfos();

    void deleteChat(long chatId);

    String getDraft();

    void setDraft(String draft);

    UIInfo getUIInfo(long infoId, int chatType);

    ArrayList<UIInfo> getUIInfos(short chatType);

    void startChatActivity(Context context, Bundle args);

    void onPubMenuClick(String id);

    void onPauseNotify();

    void onResumeNotity();

    double getAmplitude();

    /**
     * The listener is passed only here; stopRecordVoice and cancelRecordVoice take no arguments,
     * so the implementation must keep track of the current recording itself.
     */
    void startRecordVoice(UIRecordListener listener);

    void stopRecordVoice();

    void cancelRecordVoice();

    void playVoiceMail(String md5, String url, UIAudioPlayListener listener);

    void stopPlayVoiceMail();

    void changeSpeakPhoneMode(boolean isSpeakerPhone, boolean isCallMode);

    int getVoiceEnergy(Context context);

    void setVoiceEnergy(Context context, int energy);

    /**
     * Downloads are looked up by md5, while download itself takes the url, a decrypt flag and a
     * description.
     */
    File getDownloadFile(String md5);

    void download(String url, boolean decrypt, UIDownloadDescription description);

    List<MyGroupOne> getGMembers(String groupId);

    MyGroup getGroupInfo(String groupId);

    void addGroupMembers(long gid, String uids);

    void removeGroupMembers(long gid, ArrayList<Long> uids);

    /**
     * The gid is a boxed Long here, unlike the primitive long of the other group calls, so a null
     * can reach the implementation.
     */
    void updateGroupName(Long gid, String name, String realName);

    void exitGroup(long gid);

    void destoryGroup(long gid);
}
