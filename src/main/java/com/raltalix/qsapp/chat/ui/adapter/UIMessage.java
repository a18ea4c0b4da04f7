package com.raltalix.qsapp.chat.ui.adapter;

import android.os.Bundle;

import com.sankuai.xm.im.IMTextInfo;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.im.IMVideoMiniInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomNyedChargeNotify;
import com.sankuai.xm.proto.im.custom.PIMCustomRedPacket;

import java.io.Serializable;
import java.util.UUID;

/**
 * A chat message as the chat screens show it: the UI copy of the SDK's IMMessage. body is the
 * type's content (IMTextInfo for 1, IMImageInfo for 4, IMVideoInfo for 14 and 49, PIMCustomRedPacket
 * for 15, IMVideoMiniInfo for 41, ...). The create methods make a new outgoing message with its own
 * uuid; MsgManager.sendMessage addresses it.
 */
public class UIMessage implements Serializable {
    public String msgUuid;
    /** The server's message id; 0 until the server has it. */
    public long msgId;
    /** The peer's uid or the group's id. */
    public long chatId;
    public long sender;
    /** The sender's name and avatar as JSON. */
    public String fromNick;
    public boolean isGroup;
    public short msgType;
    public int msgStatus;
    public int fileStatus;
    public long stamp;
    /** 0 sent by me, 1 received. */
    public int direction;
    public String extension;
    public Object body;
    /** A row that only follows a small video (not shown on its own). */
    public boolean isMiniVideofollower;

    private static UIMessage create(int msgType, Object body) {
        UIMessage msg = new UIMessage();
        msg.msgUuid = UUID.randomUUID().toString();
        msg.msgType = (short) msgType;
        msg.body = body;
        return msg;
    }

    public static UIMessage createTextUIMessage(String text) {
        IMTextInfo info = new IMTextInfo();
        info.text = text;
        return create(1, info);
    }

    /** amount in fen; isGroupRed gives the packet type "1", else "0". */
    public static UIMessage createRedUIMessage(String content, String amount, String redPacketId, boolean isGroupRed) {
        PIMCustomRedPacket info = new PIMCustomRedPacket();
        info.rid = redPacketId;
        info.type = isGroupRed ? "1" : "0";
        info.content = content;
        info.totalamount = amount;
        return create(15, info);
    }

    /** The charge notice (type 50) to one friend; it keeps its own chat id. */
    public static UIMessage createFriendChargeInfo(Long uid) {
        UIMessage msg = create(50, new PIMCustomNyedChargeNotify());
        msg.chatId = uid;
        msg.isGroup = false;
        return msg;
    }

    /**
     * A video message (msgType 14 or 49) with a copy of videoInfo under the new uuid, e.g. to
     * forward a video; the caller sets chatId and isGroup. info: no caller passes one yet.
     */
    public static UIMessage createVideoUIMessage(Bundle info, int msgType, IMVideoInfo videoInfo) {
        IMVideoInfo copy = new IMVideoInfo();
        copy.videoId = videoInfo.videoId;
        copy.thumbUrl = videoInfo.thumbUrl;
        copy.thumbCache = videoInfo.thumbCache;
        copy.moneyType = videoInfo.moneyType;
        copy.subDict = videoInfo.subDict;
        copy.type = videoInfo.type;
        copy.subType = videoInfo.subType;
        copy.version = videoInfo.version;
        copy.content = videoInfo.content;
        copy.duration = videoInfo.duration;
        copy.size = videoInfo.size;
        copy.width = videoInfo.width;
        copy.height = videoInfo.height;
        copy.timestamp = videoInfo.timestamp;
        UIMessage msg = create(msgType, copy);
        copy.msgUuid = msg.msgUuid;
        return msg;
    }

    /**
     * A small video (type 41) before its upload: the video's key and the local thumbnail; it is
     * resent with the uploaded thumbnail's URL.
     */
    public static UIMessage createVideoMiniUIMessage(String videoKey, String thumbPath) {
        IMVideoMiniInfo info = new IMVideoMiniInfo();
        info.videoId = videoKey;
        info.thumbUrl = thumbPath;
        return create(41, info);
    }
}
