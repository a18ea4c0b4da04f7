/*
 * Receives the IM SDK's callbacks and passes each one to a singleton; it keeps no state of its
 * own. Chat list events push a list through IMSDKManager and then send the unread total to
 * MsgManager. Message, status, transfer and group results are first converted with
 * UIMessageHandler or UIInfoHandler. Local search results and revoke results only reach the log.
 */
package com.raltalix.qsapp.chat.service;

import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.GInfoItem;
import com.sankuai.xm.im.GListItem;
import com.sankuai.xm.im.IMChatList;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM SDK's listener: hands its results to the chat UI through MsgManager, in the UI's forms.
 * Chat list changes go through IMSDKManager, which converts them and updates the unread badge.
 */
public class ImListenerImpl3 implements IMSDK.IIMListener {
    private static final String TAG = "ImListenerImpl3";

    /** Shows the whole chat list again (the store opened, offline messages arrived). */
    private void refreshChatList() {
        // Rereads the whole chat list from the SDK manager and feeds it back as a change, so every
        // row is rebuilt, not only the changed ones.
        IMSDKManager manager = IMSDKManager.getInstance();
        ArrayList<IMChatList> chatLists = manager.getIMChatLists();
        manager.IMChatListChange(chatLists);
        // The unread total is read only after the list has been passed on, and it becomes the
        // badge count.
        MsgManager.getInstance().onNeedRedHint(manager.getUnreadCount());
    }

    @Override
    public void onDatabaseReady() {
        refreshChatList();
    }

    @Override
    public void onChatListChange(ArrayList<IMChatList> chatLists) {
        // Unlike refreshChatList, this uses the list the SDK supplied instead of rereading it.
        IMSDKManager.getInstance().IMChatListChange(chatLists);
        MsgManager.getInstance().onNeedRedHint(IMSDKManager.getInstance().getUnreadCount());
    }

    @Override
    public void onDeleteChatList(long chatId) {
        MsgManager.getInstance().onDeleteChatlist(chatId);
    }

    @Override
    public void onRecvMessage(ArrayList<IMMessage> msgs) {
        // Null input gives an empty list and null entries are dropped, so the loop below needs no
        // null checks.
        ArrayList<UIMessage> uiMsgs = UIMessageHandler.imMessageList2UIMessageList(msgs);
        // MsgManager gets the whole batch first and then each message again on its own, so both
        // overloads run for every received message. An empty batch still makes the first call.
        MsgManager.getInstance().onRecvMessage(uiMsgs);
        for (UIMessage uiMsg : uiMsgs) {
            MsgManager.getInstance().onRecvMessage(uiMsg);
        }
    }

    @Override
    public void onSendMessageStatus(String msgUuid, long msgId, int msgStatus, int fileStatus) {
        MsgManager.getInstance().onSendMessageStatus(msgUuid, msgId, msgStatus, fileStatus);
    }

    @Override
    public void onQueryMessageRes(int rescode, long chatId, short chatType, ArrayList<IMMessage> msgs) {
        // chatId and chatType are dropped; MsgManager gets only the result code and the converted
        // messages, so single and group queries (below) reach it the same way.
        MsgManager.getInstance().onQueryMessageRes(rescode, UIMessageHandler.imMessageList2UIMessageList(msgs));
    }

    @Override
    public void onQueryGroupMessageRes(int rescode, long gid, ArrayList<IMMessage> msgs) {
        MsgManager.getInstance().onQueryMessageRes(rescode, UIMessageHandler.imMessageList2UIMessageList(msgs));
    }

    @Override
    public void onDeleteMessageRes(int rescode, String msgUuid) {
        // Deletion results for single and group chats go through the same MsgManager call.
        MsgManager.getInstance().onDeleteMessageRes(rescode, msgUuid);
    }

    @Override
    public void onDeleteGroupMessageRes(int rescode, String msgUuid) {
        MsgManager.getInstance().onDeleteMessageRes(rescode, msgUuid);
    }

    @Override
    public void sendRevokeMsg(long msgId, boolean suc) {
        // Only the server's message id is known here; the revoked message itself comes as a
        // revoke message (type 44) to both sides.
        L.i(TAG, "sendRevokeMsg,msgId=" + msgId + ",suc=" + suc);
    }

    @Override
    public void onPullOfflineMsgFinished() {
        refreshChatList();
    }

    @Override
    public void onPullOfflineGrpMsgFinished() {
        refreshChatList();
    }

    @Override
    public void onDownloadProgress(String url, int progress) {
        MsgManager.getInstance().onDownloadProgress(url, progress);
    }

    @Override
    public void onDownloadFinish(int result, String url) {
        MsgManager.getInstance().onDownloadFinish(result, url);
    }

    @Override
    public void onUploadProgress(String file, double percent) {
        MsgManager.getInstance().onUploadProgress(file, percent, false, false);
    }

    @Override
    public void onGrpListGetRes(int rescode, ArrayList<GListItem> groups) {
        // A nonzero result code or a null list forwards nothing, so the group list screen gets no
        // callback for a failed fetch.
        if (rescode == 0 && groups != null) {
            MsgManager.getInstance().onGrpListGetRes(UIInfoHandler.gListItems2UIInfos(groups));
        }
    }

    @Override
    public void onLocalSearchMsgInfo(String key, List<IMMessage> msgs) {
        // The search results go no further than the log; a null list is logged as size 0.
        L.d(TAG, "onLocalSearchMsgInfo key=" + key + " size=" + (msgs == null ? 0 : msgs.size()));
    }

    @Override
    public void onLocalSearchGrpMsgInfo(String key, List<IMMessage> msgs) {
        L.d(TAG, "onLocalSearchGrpMsgInfo key=" + key + " size=" + (msgs == null ? 0 : msgs.size()));
    }

    @Override
    public void onLocalSearchGInfo(String key, List<GInfoItem> groups) {
        L.d(TAG, "onLocalSearchGInfo key=" + key + " size=" + (groups == null ? 0 : groups.size()));
    }
}
