/*
 * Stateless converters. Messages are copied field by field between the SDK's IMMessage and the
 * UI's UIMessage in both directions, and SDK chat list entries become UIChatlistInfo rows. body is
 * copied as a reference, so both objects share one body. App ids come from MsgManager, and pin
 * state from IMSDKManager, at the time of conversion.
 */
package com.raltalix.qsapp.chat.service;

import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.sankuai.xm.im.IMChatList;
import com.sankuai.xm.im.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts messages and chat list entries between the SDK's forms and the chat UI's.
 */
public class UIMessageHandler {

    /** null for null (a message that was not found). */
    public static UIMessage imMessageToUImessage(IMMessage im) {
        if (im == null) {
            return null;
        }
        UIMessage ui = new UIMessage();
        ui.msgUuid = im.msgUuid;
        ui.msgId = im.msgId;
        ui.chatId = im.chatId;
        ui.sender = im.sender;
        ui.fromNick = im.fromNick;
        ui.isGroup = im.isGroup;
        // Narrowed to short, so a type above 32767 would not keep its value.
        ui.msgType = (short) im.msgType;
        ui.msgStatus = im.msgStatus;
        ui.fileStatus = im.fileStatus;
        ui.stamp = im.stamp;
        ui.direction = im.direction;
        ui.extension = im.extension;
        ui.body = im.body;
        return ui;
    }

    /** Always a list; null entries are left out. */
    public static ArrayList<UIMessage> imMessageList2UIMessageList(List<IMMessage> ims) {
        ArrayList<UIMessage> uis = new ArrayList<>();
        if (ims != null) {
            for (IMMessage im : ims) {
                if (im != null) {
                    // Entries are checked here, so the converter's own null return never adds a
                    // null to the list.
                    uis.add(imMessageToUImessage(im));
                }
            }
        }
        return uis;
    }

    public static IMMessage uiMsg2IMMsg(UIMessage ui) {
        IMMessage im = new IMMessage();
        im.msgUuid = ui.msgUuid;
        im.msgId = ui.msgId;
        im.chatId = ui.chatId;
        // UIMessage has no peer app id, so each outgoing message takes the one MsgManager holds
        // when the message is converted.
        im.peerAppid = MsgManager.getInstance().getPeerAppId();
        im.sender = ui.sender;
        im.fromNick = ui.fromNick;
        im.isGroup = ui.isGroup;
        im.msgType = ui.msgType;
        im.msgStatus = ui.msgStatus;
        im.fileStatus = ui.fileStatus;
        im.stamp = ui.stamp;
        im.direction = ui.direction;
        im.extension = ui.extension;
        im.body = ui.body;
        return im;
    }

    /**
     * Type 1 for a one-to-one chat, 2 for a group; pinned as the chat's TopDialog config says. The
     * friend-circle notices (type 34) are no chat: their own page lists them (FcHistoryMsgFrag).
     */
    public static ArrayList<UIChatlistInfo> imChatListInfos2UIChatlistInfos(List<IMChatList> chats) {
        ArrayList<UIChatlistInfo> infos = new ArrayList<>();
        // chats must be non-null; the rows keep the order of their entries.
        for (IMChatList chat : chats) {
            // For example, three entries where one has msgType 34 give two rows.
            if (chat.msgType == 34) {
                continue;
            }
            UIChatlistInfo info = new UIChatlistInfo();
            info.chatId = chat.chatId;
            // isGroup true gives 2 and false gives 1, matching UIInfo's type numbers.
            info.chatListType = (short) (chat.isGroup ? 2 : 1);
            info.appId = MsgManager.getInstance().getMyAppid();
            info.msgType = (short) chat.msgType;
            info.stamp = chat.stamp;
            info.unread = chat.unread;
            // Looked up separately for each chat, once per row.
            info.topDialog = IMSDKManager.getInstance().getTopDialog(chat.chatId);
            info.body = chat.body;
            info.latestVideoType = chat.latestVideoType;
            info.latestVideoCover = chat.latestVideoCover;
            infos.add(info);
        }
        return infos;
    }
}
