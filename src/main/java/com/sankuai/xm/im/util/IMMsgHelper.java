/*
 * Converts IM messages between wire packets (PIMSendMsg and PIMSendGroupMsg carrying a marshalled
 * body), the flat MsgInfo database record, and the typed IMMessage and IMChatList objects.
 * Received packets go through proto2MsgInfo or grpMsg2MsgInfo, which read the protocol URI from
 * the body header and spread the body's fields over MsgInfo's generic content, extension and
 * reserve slots. msgInfo2ChatListInfo turns a record into a chat-list row, and translate2ChatList
 * rebuilds a typed body from that row. Outgoing records go through transformMsgInfoFromDB into the
 * send builders. A field written to a slot on one path must be read from that same slot on every
 * other path.
 */
package com.sankuai.xm.im.util;

import android.text.TextUtils;
import android.util.Log;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.OpenRedItem;
import com.raltalix.qsapp.utils.L;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sankuai.xm.im.IMChatList;
import com.sankuai.xm.im.IMImageInfo;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMTextInfo;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.im.IMVideoMiniInfo;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.IMSendPacketInfo;
import com.sankuai.xm.im.data.IMSyncReadItem;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.proto.im.PIMImageInfo;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.PIMTextInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemCreate;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemExit;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemJoin;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemRemoveUser;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemUpdateName;
import com.sankuai.xm.proto.im.custom.PIMCustomIssuefcircle;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemClose;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemCreate;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemIn;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemJoin;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemOut;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemStart;
import com.sankuai.xm.proto.im.custom.PIMCustomNyedVideo;
import com.sankuai.xm.proto.im.custom.PIMCustomOffiTask;
import com.sankuai.xm.proto.im.custom.PIMCustomOffiTaskResult;
import com.sankuai.xm.proto.im.custom.PIMCustomOpenRedMsg;
import com.sankuai.xm.proto.im.custom.PIMCustomPOrCfcircle;
import com.sankuai.xm.proto.im.custom.PIMCustomRedPacket;
import com.sankuai.xm.proto.im.custom.PIMCustomRevokeMsg;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemAddFriend;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemAddFriendOther;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemBlockFriend;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemDelFriend;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemMyAddressMatch;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemNormal;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemOnewayVerify;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemOtherAddressMatch;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemRecommend;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemRemoveGroupUser;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemUnBlockFriend;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemVerifyNopass;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemVerifyPass;
import com.sankuai.xm.proto.im.custom.PIMCustomVideo;
import com.sankuai.xm.proto.im.custom.PIMCustomVideoIntercom;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * IM 消息转换工具
 * proto(packet) ⇄ MsgInfo ⇄ IMMessage / IMChatList
 */
public class IMMsgHelper {
    /**
     * Log tag passed to android.util.Log and to L in this class.
     */
    private static final String TAG = "IMMsgHelper";

    /**
     * Parses a JSON array into a list of OpenRedItem and never returns null. Gson returns null for
     * a null or empty input string, and that case becomes a new empty ArrayList. Malformed JSON is
     * not caught here, so Gson's JsonSyntaxException reaches the caller.
     */
    public static List<OpenRedItem> fromJsonStr(String redItemListStr) {
        // The anonymous TypeToken subclass keeps the generic element type at runtime. A plain
        // List.class would lose it to erasure, and Gson would then build maps instead of
        // OpenRedItem objects.
        Type redItemType = new TypeToken<List<OpenRedItem>>() {
        }.getType();
        Gson gson = new Gson();
        List<OpenRedItem> redItemList = gson.fromJson(redItemListStr, redItemType);
        // Gson gives null for input such as "" or null; replacing it with an empty list lets
        // callers iterate without a null check.
        if (redItemList == null) {
            redItemList = new ArrayList<>();
        }
        return redItemList;
    }


    /**
     * The inverse of fromJsonStr: serialises the list with the same explicit List<OpenRedItem>
     * type, so the output can be fed back to fromJsonStr.
     */
    public static String getJsonStr(List<OpenRedItem> redItemList) {
        Type redItemType = new TypeToken<List<OpenRedItem>>() {
        }.getType();
        Gson gson = new Gson();
        String redItemListStr = gson.toJson(redItemList, redItemType);
        return redItemListStr;
    }

    /**
     * Builds the chat-list row key as "<chatid>-<category>-1". For example, chatid 123 in category
     * 2 gives "123-2-1". msgInfo2ChatListInfo chooses which uid or group id is passed as chatid,
     * so both directions of a single chat map to the same key.
     */
    public static String getChatlistKey(long chatid, int category) {
        // The char '-' is joined through String concatenation here because the left operand is
        // already a String; it is not added numerically.
        return Long.toString(chatid) + '-' + Integer.toString(category) + '-' + Long.toString(1);
    }

    /**
     * Reports whether a message stamped rstamp is already covered by the stored sync-read marker
     * for the conversation (rid, rcate, rappid). It returns false when the sync-read table is
     * unavailable or has no item for that conversation.
     */
    public static boolean isRead(long rid, int rcate, short rappid, long rstamp) {
        boolean isRead = false;
        // getSyncReadTable() is called twice, and the null check guards only the first result.
        if (DBService.getInstance().getSyncReadTable() != null) {
            IMSyncReadItem info = DBService.getInstance().getSyncReadTable().getSyncItem(rid, rcate, rappid);
            if (info != null) {
                // The comparison is strict. With a stored rstamp of 100, a message stamped 90
                // counts as read, but a message stamped exactly 100 does not.
                if (info.rstamp > rstamp) {
                    isRead = true;
                }
            }
        }
        return isRead;
    }

    /**
     * Cache key for one conversation's messages, "<slid>-1". For example, slid 55 gives "55-1". It
     * uses the same fixed trailing 1 as getChatlistKey.
     */
    public static String getMsgCacheKey(long slid) {
        return Long.toString(slid) + '-' + Long.toString(1);
    }


    /**
     * Maps the boolean to the category numbers used throughout this class: 2 for a group, as
     * tested by category == 2 in the converters, and 1 for a single chat, which proto2MsgInfo
     * assigns.
     */
    public static int getChatType(boolean isGroupChat) {
        // 2: 群聊, 1: 单聊
        return isGroupChat ? 2 : 1;
    }

    /**
     * Marshals the body of an outgoing MsgInfo into the byte array that the send builders place in
     * the packet. It picks the proto class by msgtype and reads back the same slots that the
     * receive converters fill. Any msgtype without a case leaves the result null.
     */
    public static byte[] transformMsgInfoFromDB(MsgInfo msgInfo) {
        byte[] msg = null;
        switch (msgInfo.msgtype) {
            case 1: {
                PIMTextInfo textInfo = new PIMTextInfo();
                // The stored text is plain. It is encoded here with the cipher type kept in
                // reserve32_3, and that same value is written as cipher_type on the next lines, so
                // the receiver's contentDecode reverses it. With reserve32_3 = 1, "hi" goes out as
                // "aGk=".
                textInfo.text = contentEncode(msgInfo.content, msgInfo.reserve32_3);
                textInfo.font_name = msgInfo.content_reserve1;
                textInfo.font_size = msgInfo.reserve32_1;
                // Any non-zero reserve32_2 counts as bold. The receive side writes only 1 or 0
                // into this slot.
                textInfo.bold = msgInfo.reserve32_2 == 0 ? false : true;
                // The narrowing cast keeps only the low 16 bits of reserve32_3. It must stay in
                // step with the int passed to contentEncode above, which is not narrowed.
                textInfo.cipher_type = (short) msgInfo.reserve32_3;
                // Each marshalled body in this method carries appId 1, matching the appId set on
                // the outer packets by msgInfo2PIMSendInfo and msgInfo2PIMGroupSendInfo.
                textInfo.setAppId((short) 1);
                msg = textInfo.marshall();
                break;
            }
            case 4: {
                // For images, content holds the local file path and content_reserve1 and
                // content_reserve3 hold the thumbnail and original URLs. msgInfo2IMMessage reads
                // the same slots back.
                PIMImageInfo imageInfo = new PIMImageInfo();
                imageInfo.setAppId((short) 1);
                imageInfo.thumbImageUrl = msgInfo.content_reserve1;
                imageInfo.localImagePath = msgInfo.content;
                imageInfo.originalImageUrl = msgInfo.content_reserve3;
                // reserve32_1 stores the image type as an int. The ImageUtils name is prefixed
                // with "image/" to form the type string sent on the wire.
                imageInfo.type = "image/" + ImageUtils.imageTypeInt2String(msgInfo.reserve32_1);
                msg = imageInfo.marshall();
                break;
            }
            case 41: {
                // The short-video body carries only three strings: the id in content, the
                // thumbnail in content_reserve1 and extra data in content_reserve2. These are the
                // same slots the receive converters fill for this body.
                PIMCustomVideoIntercom videoInfo = new PIMCustomVideoIntercom();
                videoInfo.setAppId((short) 1);
                videoInfo.videoId = msgInfo.content;
                videoInfo.thumbUrl = msgInfo.content_reserve1;
                videoInfo.extra = msgInfo.content_reserve2;
                msg = videoInfo.marshall();
                break;
            }
            case 14: {
                // The full video body uses extension..extension3 for content, type, subType and
                // version, content and content_reserve1 for the id and thumbnail, and the reserve
                // ints for duration, size, width and height. This mirrors the receive mapping in
                // proto2MsgInfo.
                PIMCustomVideo videoInfo = new PIMCustomVideo();
                videoInfo.content = msgInfo.extension;
                videoInfo.type = msgInfo.extension1;
                videoInfo.subType = msgInfo.extension2;
                videoInfo.version = msgInfo.extension3;
                videoInfo.subDict = msgInfo.subDict;
                // The byte cast keeps the low 8 bits of status_v, so a stored 300 would be sent as
                // 44.
                videoInfo.status = (byte) msgInfo.status_v;
                videoInfo.videoId = msgInfo.content;
                videoInfo.thumbUrl = msgInfo.content_reserve1;
                videoInfo.localUrl = msgInfo.content_reserve2;
                videoInfo.timestamp = msgInfo.reserve64_1;
                videoInfo.duration = msgInfo.reserve32_1;
                videoInfo.size = msgInfo.reserve32_2;
                // Width and height are narrowed to short, so values above 32767 wrap. For example,
                // 40000 is sent as -25536.
                videoInfo.width = (short) msgInfo.reserve32_3;
                videoInfo.height = (short) msgInfo.reserve32_4;
                msg = videoInfo.marshall();
                break;
            }
            case 49: {
                PIMCustomNyedVideo videoInfo = new PIMCustomNyedVideo();
                videoInfo.content = msgInfo.extension;
                videoInfo.type = msgInfo.extension1;
                videoInfo.subType = msgInfo.extension2;
                videoInfo.version = msgInfo.extension3;
                videoInfo.subDict = msgInfo.subDict;
                videoInfo.status = (byte) msgInfo.status_v;
                videoInfo.videoId = msgInfo.content;
                videoInfo.thumbUrl = msgInfo.content_reserve1;
                msg = null;
                break;
            }
            case 54: {
                // Task body: the text in content, the task id in content_reserve1 and extra data
                // in extension. This is the same layout proto2MsgInfo writes when it receives this
                // body.
                PIMCustomOffiTask videoInfo = new PIMCustomOffiTask();
                videoInfo.content = msgInfo.content;
                videoInfo.taskId = msgInfo.content_reserve1;
                videoInfo.extra = msgInfo.extension;
                msg = videoInfo.marshall();
                break;
            }

            case 55: {
                // Same layout as the task body above, plus the status int held in reserve32_1.
                PIMCustomOffiTaskResult videoInfo = new PIMCustomOffiTaskResult();
                videoInfo.content = msgInfo.content;
                videoInfo.taskId = msgInfo.content_reserve1;
                videoInfo.status = msgInfo.reserve32_1;
                videoInfo.extra = msgInfo.extension;
                msg = videoInfo.marshall();
                break;
            }

        }
        // Null is returned for any msgtype not handled above. The send builders pass that value to
        // setMessage unchanged.
        return msg;
    }

    /**
     * Builds a display IMMessage from a stored record. The common header fields are copied first,
     * then msgtype selects a typed body that reads the slot layout written by the receive
     * converters. For a msgtype with no case, body is left unset.
     */
    @Deprecated
    public static IMMessage msgInfo2IMMessage(MsgInfo msgInfo) {
        IMMessage msg = new IMMessage();
        // Only category 2 is treated as a group. Every other category, including 1, yields isGroup
        // false.
        msg.isGroup = msgInfo.category == 2;
        msg.sender = msgInfo.sender;
        // chatId comes from slId. The receive converters set slId to the group id for group
        // messages and to the other party's uid for single chats.
        msg.chatId = msgInfo.slId;
        msg.stamp = msgInfo.sstamp;
        msg.msgStatus = msgInfo.msgStatus;
        msg.fileStatus = msgInfo.fileStatus;
        msg.msgType = msgInfo.msgtype;
        msg.msgId = msgInfo.msgId;
        msg.msgUuid = msgInfo.msgUuid;
        msg.fromNick = msgInfo.fromName;
        msg.groupName = msgInfo.groupName;
        msg.extension = msgInfo.extension;
        msg.direction = msgInfo.dir;
        switch (msgInfo.msgtype) {
            case 1: {
                IMTextInfo textInfo = new IMTextInfo();
                textInfo.text = msgInfo.content;
                textInfo.fontName = msgInfo.content_reserve1;
                textInfo.fontSize = msgInfo.reserve32_1;
                textInfo.bold = msgInfo.reserve32_2 == 0 ? false : true;
                textInfo.cipher_type = (short) msgInfo.reserve32_3;
                msg.body = textInfo;
                break;
            }
            case 4: {
                // Unlike translate2ChatList, this version fills the thumbnail size, URLs and
                // dimensions, so a full message view gets everything the record holds for the
                // image.
                IMImageInfo imageInfo = new IMImageInfo();
                imageInfo.thumbnailHeight = msgInfo.reserve32_3;
                imageInfo.thumbnailWidth = msgInfo.reserve32_2;
                imageInfo.thumbnailPath = msgInfo.reserve_string1;
                imageInfo.thumbnailUrl = msgInfo.content_reserve1;
                imageInfo.thumbSize = msgInfo.content_reserve2;
                imageInfo.originUrl = msgInfo.content_reserve3;
                imageInfo.localPath = msgInfo.content;
                // The type is kept as the bare ImageUtils string here. The "image/" prefix is
                // added only when marshalling in transformMsgInfoFromDB.
                imageInfo.type = ImageUtils.imageTypeInt2String(msgInfo.reserve32_1);
                msg.body = imageInfo;
                Log.i(TAG, "msg.body = " + msg.body);
                break;
            }
            // Both video msgtypes share one IMVideoInfo mapping. The fields that one variant never
            // stores keep whatever defaults MsgInfo has.
            case 49:
            case 14: {
                // status and fileStatus come from the record's message and file status.
                // translate2ChatList fills fileStatus from status_v instead.
                IMVideoInfo videoInfo = new IMVideoInfo();
                videoInfo.status = msgInfo.msgStatus;
                videoInfo.fileStatus = msgInfo.fileStatus;
                videoInfo.videoId = msgInfo.content;
                videoInfo.thumbUrl = msgInfo.content_reserve1;
                videoInfo.moneyType = msgInfo.content_reserve2;
                videoInfo.thumbCache = msgInfo.content_reserve3;
                videoInfo.content = msgInfo.extension;
                videoInfo.subDict = msgInfo.subDict;
                videoInfo.type = msgInfo.extension1;
                videoInfo.subType = msgInfo.extension2;
                videoInfo.version = msgInfo.extension3;
                videoInfo.timestamp = msgInfo.reserve64_1;
                videoInfo.duration = msgInfo.reserve32_1;
                videoInfo.size = msgInfo.reserve32_2;
                msg.body = videoInfo;
                break;
            }
            case 41: {
                // The short-video body exposes only the id and the thumbnail, the two slots that
                // every writer of this type fills.
                IMVideoMiniInfo videoInfo = new IMVideoMiniInfo();
                videoInfo.videoId = msgInfo.content;
                videoInfo.thumbUrl = msgInfo.content_reserve1;
                msg.body = videoInfo;
                break;
            }
            case 16: {
                // The friend-system bodies from here to case 21 all share one layout: text in
                // content, extra data in extension and version in reserve_string3. This is the
                // layout proto2MsgInfo writes for them.
                PIMCustomSystemAddFriend info = new PIMCustomSystemAddFriend();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                msg.body = info;
                break;
            }
            case 17: {
                PIMCustomSystemMyAddressMatch info = new PIMCustomSystemMyAddressMatch();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                msg.body = info;
                break;
            }
            case 18: {
                PIMCustomSystemOtherAddressMatch info = new PIMCustomSystemOtherAddressMatch();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                msg.body = info;
                break;
            }
            case 19: {
                PIMCustomSystemRecommend info = new PIMCustomSystemRecommend();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                msg.body = info;
                break;
            }
            case 20: {
                PIMCustomSystemDelFriend info = new PIMCustomSystemDelFriend();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                msg.body = info;
                break;
            }
            case 21: {
                PIMCustomSystemAddFriendOther info = new PIMCustomSystemAddFriendOther();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                msg.body = info;
                break;
            }
            case 22: {
                // These verification-style bodies carry only content and extension. Unlike the
                // cases above, no version slot is read.
                PIMCustomSystemNormal info = new PIMCustomSystemNormal();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                msg.body = info;
                break;
            }
            case 23: {
                PIMCustomSystemOnewayVerify info = new PIMCustomSystemOnewayVerify();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                msg.body = info;
                break;
            }
            case 24: {
                PIMCustomSystemVerifyPass info = new PIMCustomSystemVerifyPass();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                msg.body = info;
                break;
            }
            case 25: {
                PIMCustomSystemVerifyNopass info = new PIMCustomSystemVerifyNopass();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                msg.body = info;
                break;
            }
            case 31: {
                // The group-event layout shared with cases 26 to 30: executor and target in
                // content_reserve1 and content_reserve2, version in content_reserve3, name flags,
                // full name and head URL in reserve_string1..3, and size and max in reserve32_3
                // and reserve32_4. Case 31 also takes the group id from extension2, which only
                // proto2MsgInfo fills.
                PIMCustomSystemRemoveGroupUser info = new PIMCustomSystemRemoveGroupUser();
                info.groupName = msgInfo.groupName;
                info.content = msgInfo.content;
                info.groupId = msgInfo.extension2;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                info.extra = msgInfo.extension1;
                msg.body = info;
                break;
            }
            case 40: {
                // Live events keep liveParam in extension1 and extra data in extension2. Only case
                // 40 of this family is mapped in this method.
                PIMCustomLiveSystemOut info = new PIMCustomLiveSystemOut();
                info.liveParam = msgInfo.extension1;
                info.extra = msgInfo.extension2;
                msg.body = info;
                break;
            }
            case 26: {
                // Here extra data is read from extension1 and the free-form "other" field from
                // extension. grpMsg2MsgInfo writes both slots that way for cases 26 to 30.
                PIMCustomGroupSystemExit info = new PIMCustomGroupSystemExit();
                info.groupName = msgInfo.groupName;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                info.extra = msgInfo.extension1;
                msg.body = info;
                break;
            }
            case 27: {
                PIMCustomGroupSystemCreate info = new PIMCustomGroupSystemCreate();
                info.groupName = msgInfo.groupName;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                info.extra = msgInfo.extension1;
                msg.body = info;
                break;
            }
            case 28: {
                PIMCustomGroupSystemJoin info = new PIMCustomGroupSystemJoin();
                info.groupName = msgInfo.groupName;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                info.extra = msgInfo.extension1;
                msg.body = info;
                break;
            }
            case 29: {
                PIMCustomGroupSystemUpdateName info = new PIMCustomGroupSystemUpdateName();
                info.groupName = msgInfo.groupName;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                info.extra = msgInfo.extension1;
                msg.body = info;
                break;
            }
            case 30: {
                PIMCustomGroupSystemRemoveUser info = new PIMCustomGroupSystemRemoveUser();
                info.groupName = msgInfo.groupName;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                info.extra = msgInfo.extension1;
                msg.body = info;
                break;
            }
            case 15: {
                // Red-packet fields: content, totalamount in extension1, version, rid and type in
                // reserve_string3, reserve_string2 and reserve_string1. This is the same placement
                // used by both receive converters.
                PIMCustomRedPacket info = new PIMCustomRedPacket();
                info.content = msgInfo.content;
                info.totalamount = msgInfo.extension1;
                info.version = msgInfo.reserve_string3;
                info.rid = msgInfo.reserve_string2;
                info.type = msgInfo.reserve_string1;
                msg.body = info;
                break;
            }
            case 32: {
                // The opener's name sits in reserve_string1, the sender's name in reserve_string3,
                // and the opener and sender ids in reserve64_3 and reserve64_2. The byte type is
                // narrowed from reserve32_1.
                PIMCustomOpenRedMsg info = new PIMCustomOpenRedMsg();
                info.content = msgInfo.content;
                info.redpacketSendUserName = msgInfo.reserve_string3;
                info.rid = msgInfo.reserve_string2;
                info.redpacketOpenUserName = msgInfo.reserve_string1;
                info.redpacketOpenId = msgInfo.reserve64_3;
                info.redpacketSendId = msgInfo.reserve64_2;
                info.type = (byte) msgInfo.reserve32_1;
                info.redpacketOpenHeadurl = msgInfo.extension1;
                msg.body = info;
                break;
            }
            case 33: {
                // Post notices store their ids in the 64-bit reserves: fcid in reserve64_1,
                // themeid in reserve64_2 and uid in reserve64_3.
                PIMCustomIssuefcircle info = new PIMCustomIssuefcircle();
                info.fcid = msgInfo.reserve64_1;
                info.themeid = msgInfo.reserve64_2;//话题Id
                info.username = msgInfo.content_reserve1;//用户名称
                info.uid = msgInfo.reserve64_3;//用户Id
                info.extra = msgInfo.extension;
                msg.body = info;
                break;
            }
            case 34: {
                // This body uses the most slots of any case, including reserve64_4 and reserve64_5
                // for cts and themeid. proto2MsgInfo is the only converter that fills those two
                // slots.
                PIMCustomPOrCfcircle info = new PIMCustomPOrCfcircle();
                info.type = (byte) msgInfo.reserve32_1;
                info.fcVideoUrl = msgInfo.content_reserve1;
                info.fcThumbUrl = msgInfo.content;
                info.commentVideoUrl = msgInfo.content_reserve2;
                info.commentThumbUrl = msgInfo.reserve_string3;
                info.praiseCount = msgInfo.reserve32_2;
                info.username = msgInfo.content_reserve3;
                info.headurl = msgInfo.reserve_string1;
                info.atusername = msgInfo.reserve_string2;
                info.fcid = msgInfo.reserve64_1;
                info.uid = msgInfo.reserve64_2;
                info.atid = msgInfo.reserve64_3;
                info.cts = msgInfo.reserve64_4;
                info.themeid = msgInfo.reserve64_5;
                info.extra = msgInfo.extension;
                msg.body = info;
                break;
            }
            case 42: {
                // Block and unblock notices carry only the target uid, stored in reserve64_1.
                PIMCustomSystemBlockFriend info = new PIMCustomSystemBlockFriend();
                info.uid = msgInfo.reserve64_1;
                msg.body = info;
                break;
            }
            case 43: {
                PIMCustomSystemUnBlockFriend info = new PIMCustomSystemUnBlockFriend();
                info.uid = msgInfo.reserve64_1;
                msg.body = info;
                break;
            }
            // Both task msgtypes are read into a PIMCustomOffiTaskResult. For the plain task
            // record, the reserve32_1 status slot is simply never written on receive.
            case 54:
            case 55: {
                PIMCustomOffiTaskResult info = new PIMCustomOffiTaskResult();
                info.content = msgInfo.content;
                info.taskId = msgInfo.content_reserve1;
                info.status = msgInfo.reserve32_1;
                info.extra = msgInfo.extension;
                msg.body = info;
                break;
            }

        }
        // When no case matched, the message is returned with a null body but with every common
        // header field set.
        return msg;
    }

    /**
     * 消息体映射为ChatList内容
     *
     * @param msgInfo 消息内容
     * @return 会话列表项
     */
    public static ChatListInfo msgInfo2ChatListInfo(MsgInfo msgInfo) {
        // Builds the chat-list row for the conversation that a record belongs to. It derives the
        // row key from the other party or the group, copies the header and every generic slot
        // verbatim so translate2ChatList can rebuild any body type, and, for the two video types,
        // also records the latest-video fields.
        ChatListInfo chatListInfo = new ChatListInfo();
        // The key choice below depends on the signed-in uid, so this must run after
        // Account.getUid() returns the current user.
        long myUid = Account.getUid();
        // For a group record, recver is the group id, so every member's messages land on the same
        // row.
        if (msgInfo.category == 2) {
            chatListInfo.key = getChatlistKey(msgInfo.recver, msgInfo.category);
        } else {
            // For a single chat, the key uses whoever is not the current user. With myUid 100, a
            // message 100→200 and a reply 200→100 both give the key "200-1-1".
            if (msgInfo.sender == myUid) {
                chatListInfo.key = getChatlistKey(msgInfo.recver, msgInfo.category);
            } else {
                chatListInfo.key = getChatlistKey(msgInfo.sender, msgInfo.category);
            }
        }
        chatListInfo.category = msgInfo.category;
        // The row starts with zero unread messages and zero unread videos; this method never
        // increments either counter.
        chatListInfo.unread = 0;
        chatListInfo.msgtype = msgInfo.msgtype;
        chatListInfo.msgId = msgInfo.msgId;
        chatListInfo.sender = msgInfo.sender;
        chatListInfo.recver = msgInfo.recver;
        chatListInfo.sstamp = msgInfo.sstamp;
        chatListInfo.msgStatus = msgInfo.msgStatus;
        chatListInfo.fromName = msgInfo.fromName;
        chatListInfo.groupName = msgInfo.groupName;
        chatListInfo.msgUuid = msgInfo.msgUuid;
        // reserver
        chatListInfo.reserve_string1 = msgInfo.reserve_string1;
        chatListInfo.reserve_string2 = msgInfo.reserve_string2;
        chatListInfo.reserve_string3 = msgInfo.reserve_string3;
        chatListInfo.reserve32_1 = msgInfo.reserve32_1;
        chatListInfo.reserve32_2 = msgInfo.reserve32_2;
        chatListInfo.reserve32_3 = msgInfo.reserve32_3;
        chatListInfo.reserve32_4 = msgInfo.reserve32_4;
        chatListInfo.reserve64_1 = msgInfo.reserve64_1;
        chatListInfo.reserve64_2 = msgInfo.reserve64_2;
        chatListInfo.reserve64_3 = msgInfo.reserve64_3;
        // content
        chatListInfo.status_v = msgInfo.status_v;
        chatListInfo.subDict = msgInfo.subDict;
        chatListInfo.content = msgInfo.content;
        chatListInfo.content_reserve1 = msgInfo.content_reserve1;
        chatListInfo.content_reserve2 = msgInfo.content_reserve2;
        chatListInfo.content_reserve3 = msgInfo.content_reserve3;
        chatListInfo.extension = msgInfo.extension;
        chatListInfo.extension1 = msgInfo.extension1;
        chatListInfo.extension2 = msgInfo.extension2;
        chatListInfo.extension3 = msgInfo.extension3;
        chatListInfo.unreadVideo = 0;
        // 视频消息
        if (msgInfo.msgtype == 14 || msgInfo.msgtype == 49) {
            chatListInfo.latestVideoUuid = msgInfo.msgUuid;
            chatListInfo.latestVideoKey = msgInfo.content;
            chatListInfo.latestVideoType = msgInfo.extension1;
            // The cover choice: a non-empty content_reserve1 (the thumbnail URL) wins. Otherwise,
            // if dir is 0 (a record sent by the current user) and content_reserve3 is non-empty,
            // that slot is used. Otherwise no cover is set.
            if (!TextUtils.isEmpty(msgInfo.content_reserve1)) {
                chatListInfo.latestVideoCover = msgInfo.content_reserve1;
            } else if (msgInfo.dir == 0 && !TextUtils.isEmpty(msgInfo.content_reserve3)) {
                chatListInfo.latestVideoCover = msgInfo.content_reserve3;
            }
        }
        return chatListInfo;
    }

    /**
     * Rebuilds the UI chat-list item from a stored row. It recomputes direction and chat id from
     * the current uid, copies counters and latest-video fields, then builds a typed body by
     * msgtype using the slots that msgInfo2ChatListInfo copied across. For an unmatched msgtype,
     * body stays unset.
     */
    public static IMChatList translate2ChatList(ChatListInfo msgInfo) {
        IMChatList chatList = new IMChatList();
        long myUid = Account.getUid();
        // Direction 0 means the current user sent the last message and 1 means someone else did.
        // This matches the dir values the receive converters assign.
        chatList.direction = msgInfo.sender == myUid ? 0 : 1;
        chatList.isGroup = msgInfo.category == 2;
        chatList.sender = msgInfo.sender;
        // The default is recver, which is correct for groups and for outgoing single messages. For
        // an incoming single message the next check swaps in the sender. With myUid 100 and a
        // 200→100 message, chatId becomes 200.
        chatList.chatId = msgInfo.recver;
        if (!chatList.isGroup) {
            if (chatList.sender != myUid)
                chatList.chatId = msgInfo.sender;
        }
        // A chatId equal to the user's own uid is logged as an error for diagnosis only, and
        // processing continues. A myUid of 0 is excluded from the check.
        if (chatList.chatId == myUid && myUid != 0) {
            Log.e(TAG, "chatId=MyUid=" + chatList.chatId + ",msgType=" + msgInfo.msgtype);
        }
        chatList.stamp = msgInfo.sstamp;
        chatList.msgStatus = msgInfo.msgStatus;
        chatList.msgType = msgInfo.msgtype;
        chatList.msgUuid = msgInfo.msgUuid;
        chatList.fromNick = msgInfo.fromName;
        chatList.unread = msgInfo.unread;
        chatList.groupName = msgInfo.groupName;
        chatList.extension = msgInfo.extension;
        // 视频
        chatList.unreadVideo = msgInfo.unreadVideo;
        chatList.latestVideoUuid = msgInfo.latestVideoUuid;
        chatList.latestVideoKey = msgInfo.latestVideoKey;
        chatList.latestVideoCover = msgInfo.latestVideoCover;
        chatList.latestVideoType = msgInfo.latestVideoType;
        // body
        switch (msgInfo.msgtype) {
            case 1: {
                IMTextInfo textInfo = new IMTextInfo();
                textInfo.text = msgInfo.content;
                textInfo.fontName = msgInfo.content_reserve1;
                textInfo.fontSize = msgInfo.reserve32_1;
                textInfo.bold = msgInfo.reserve32_2 == 0 ? false : true;
                textInfo.cipher_type = (short) msgInfo.reserve32_3;
                chatList.body = textInfo;
                break;
            }
            case 4: {
                // Only the local path, thumbnail size and path, and type are mapped for a
                // chat-list preview. The thumbnail and original URLs are not read here.
                IMImageInfo imageInfo = new IMImageInfo();
                imageInfo.localPath = msgInfo.content;
                imageInfo.thumbSize = msgInfo.content_reserve2;
                imageInfo.thumbnailPath = msgInfo.reserve_string1;
                imageInfo.type = ImageUtils.imageTypeInt2String(msgInfo.reserve32_1);
                chatList.body = imageInfo;
                break;
            }
            case 49:
            case 14: {
                IMVideoInfo videoInfo = new IMVideoInfo();
                videoInfo.videoId = msgInfo.content;
                videoInfo.thumbUrl = msgInfo.content_reserve1;
                videoInfo.thumbCache = msgInfo.content_reserve3;
                videoInfo.content = msgInfo.extension;
                // fileStatus is taken from status_v, which msgInfo2ChatListInfo copied from the
                // record's video status.
                videoInfo.fileStatus = msgInfo.status_v;
                videoInfo.status = msgInfo.msgStatus;
                videoInfo.subDict = msgInfo.subDict;
                videoInfo.type = msgInfo.extension1;
                videoInfo.subType = msgInfo.extension2;
                videoInfo.version = msgInfo.extension3;
                videoInfo.timestamp = msgInfo.reserve64_1;
                videoInfo.duration = msgInfo.reserve32_1;
                videoInfo.size = msgInfo.reserve32_2;
                chatList.body = videoInfo;
                break;
            }
            case 16: {
                PIMCustomSystemAddFriend info = new PIMCustomSystemAddFriend();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                chatList.body = info;
                break;
            }
            case 17: {
                PIMCustomSystemMyAddressMatch info = new PIMCustomSystemMyAddressMatch();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                chatList.body = info;
                break;
            }
            case 18: {
                PIMCustomSystemOtherAddressMatch info = new PIMCustomSystemOtherAddressMatch();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                chatList.body = info;
                break;
            }
            case 19: {
                PIMCustomSystemRecommend info = new PIMCustomSystemRecommend();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                chatList.body = info;
                break;
            }
            case 20: {
                PIMCustomSystemDelFriend info = new PIMCustomSystemDelFriend();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                chatList.body = info;
                break;
            }
            case 21: {
                PIMCustomSystemAddFriendOther info = new PIMCustomSystemAddFriendOther();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                chatList.body = info;
                break;
            }
            case 22: {
                PIMCustomSystemNormal info = new PIMCustomSystemNormal();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                chatList.body = info;
                break;
            }
            case 23: {
                PIMCustomSystemOnewayVerify info = new PIMCustomSystemOnewayVerify();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                chatList.body = info;
                break;
            }
            case 24: {
                PIMCustomSystemVerifyPass info = new PIMCustomSystemVerifyPass();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                chatList.body = info;
                break;
            }
            case 25: {
                PIMCustomSystemVerifyNopass info = new PIMCustomSystemVerifyNopass();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                chatList.body = info;
                break;
            }
            case 31: {
                // Group-event bodies in this method leave extra unset, because extension1 is not
                // read here, unlike msgInfo2IMMessage.
                PIMCustomSystemRemoveGroupUser info = new PIMCustomSystemRemoveGroupUser();
                info.groupName = msgInfo.groupName;
                info.executor = msgInfo.extension;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                chatList.body = info;
                break;
            }
            case 35: {
                // Live create and join events combine the group-event layout with liveParam in
                // extension1 and extra data in extension2.
                PIMCustomLiveSystemCreate info = new PIMCustomLiveSystemCreate();
                info.groupName = msgInfo.groupName;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                info.liveParam = msgInfo.extension1;
                info.extra = msgInfo.extension2;
                chatList.body = info;
                break;
            }
            case 36: {
                PIMCustomLiveSystemJoin info = new PIMCustomLiveSystemJoin();
                info.groupName = msgInfo.groupName;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                info.liveParam = msgInfo.extension1;
                info.extra = msgInfo.extension2;
                chatList.body = info;
                break;
            }
            case 37: {
                // Close, start, in and out live events carry only liveParam and extra, taken from
                // extension1 and extension2.
                PIMCustomLiveSystemClose info = new PIMCustomLiveSystemClose();
                info.liveParam = msgInfo.extension1;
                info.extra = msgInfo.extension2;
                chatList.body = info;
                break;
            }
            case 38: {
                PIMCustomLiveSystemStart info = new PIMCustomLiveSystemStart();
                info.liveParam = msgInfo.extension1;
                info.extra = msgInfo.extension2;
                chatList.body = info;
                break;
            }
            case 39: {
                PIMCustomLiveSystemIn info = new PIMCustomLiveSystemIn();
                info.liveParam = msgInfo.extension1;
                info.extra = msgInfo.extension2;
                chatList.body = info;
                break;
            }
            case 40: {
                PIMCustomLiveSystemOut info = new PIMCustomLiveSystemOut();
                info.liveParam = msgInfo.extension1;
                info.extra = msgInfo.extension2;
                chatList.body = info;
                break;
            }
            case 26: {
                PIMCustomGroupSystemExit info = new PIMCustomGroupSystemExit();
                info.groupName = msgInfo.groupName;
                info.executor = msgInfo.extension;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                chatList.body = info;
                break;
            }
            case 27: {
                PIMCustomGroupSystemCreate info = new PIMCustomGroupSystemCreate();
                info.groupName = msgInfo.groupName;
                info.executor = msgInfo.extension;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                chatList.body = info;
                break;
            }
            case 28: {
                PIMCustomGroupSystemJoin info = new PIMCustomGroupSystemJoin();
                info.groupName = msgInfo.groupName;
                info.executor = msgInfo.extension;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                chatList.body = info;
                break;
            }
            case 29: {
                PIMCustomGroupSystemUpdateName info = new PIMCustomGroupSystemUpdateName();
                info.groupName = msgInfo.groupName;
                info.executor = msgInfo.extension;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                chatList.body = info;
                break;
            }
            case 30: {
                PIMCustomGroupSystemRemoveUser info = new PIMCustomGroupSystemRemoveUser();
                info.groupName = msgInfo.groupName;
                info.executor = msgInfo.extension;
                info.content = msgInfo.content;
                info.other = msgInfo.extension;
                info.executor = msgInfo.content_reserve1;
                info.beexecutor = msgInfo.content_reserve2;
                info.version = msgInfo.content_reserve3;
                info.isResetName = msgInfo.reserve_string1;
                info.groupAllName = msgInfo.reserve_string2;
                info.groupheadurl = msgInfo.reserve_string3;
                info.groupMax = msgInfo.reserve32_4;
                info.groupSize = msgInfo.reserve32_3;
                chatList.body = info;
                break;
            }
            case 15: {
                // Unlike msgInfo2IMMessage, this red-packet mapping fills extra from extension and
                // does not read totalamount from extension1.
                PIMCustomRedPacket info = new PIMCustomRedPacket();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.version = msgInfo.reserve_string3;
                info.rid = msgInfo.reserve_string2;
                info.type = msgInfo.reserve_string1;
                chatList.body = info;
                break;
            }
            case 32: {
                PIMCustomOpenRedMsg info = new PIMCustomOpenRedMsg();
                info.content = msgInfo.content;
                info.extra = msgInfo.extension;
                info.redpacketSendUserName = msgInfo.reserve_string3;
                info.rid = msgInfo.reserve_string2;
                info.redpacketOpenUserName = msgInfo.reserve_string1;
                info.redpacketOpenId = msgInfo.reserve64_3;
                info.redpacketSendId = msgInfo.reserve64_2;
                info.type = (byte) msgInfo.reserve32_1;
                chatList.body = info;
                break;
            }
            case 33: {
                PIMCustomIssuefcircle info = new PIMCustomIssuefcircle();
                info.fcid = msgInfo.reserve64_1;
                info.themeid = msgInfo.reserve64_2;
                info.username = msgInfo.content_reserve1;
                info.uid = msgInfo.reserve64_3;
                info.extra = msgInfo.extension;
                chatList.body = info;
                break;
            }
            case 34: {
                PIMCustomPOrCfcircle info = new PIMCustomPOrCfcircle();
                info.fcid = msgInfo.reserve64_1;
                info.type = (byte) msgInfo.reserve32_1;
                info.fcVideoUrl = msgInfo.content_reserve1;
                info.commentVideoUrl = msgInfo.content_reserve2;
                info.username = msgInfo.content_reserve3;
                info.uid = msgInfo.reserve64_2;
                info.headurl = msgInfo.reserve_string1;
                info.atusername = msgInfo.reserve_string2;
                info.atid = msgInfo.reserve64_3;
                info.extra = msgInfo.extension;
                chatList.body = info;
                break;
            }
            case 41: {
                // Short-video rows expose just the id and the thumbnail, the same as in
                // msgInfo2IMMessage.
                IMVideoMiniInfo videoInfo = new IMVideoMiniInfo();
                videoInfo.videoId = msgInfo.content;
                videoInfo.thumbUrl = msgInfo.content_reserve1;
                chatList.body = videoInfo;
                break;
            }
            case 42: {
                PIMCustomSystemBlockFriend info = new PIMCustomSystemBlockFriend();
                info.uid = msgInfo.reserve64_1;
                chatList.body = info;
                break;
            }
            case 43: {
                PIMCustomSystemUnBlockFriend info = new PIMCustomSystemUnBlockFriend();
                info.uid = msgInfo.reserve64_1;
                chatList.body = info;
                break;
            }
            // Both task msgtypes map to the result body with the same four fields, in the same way
            // as msgInfo2IMMessage.
            case 55:
            case 54: {
                PIMCustomOffiTaskResult info = new PIMCustomOffiTaskResult();
                info.content = msgInfo.content;
                info.taskId = msgInfo.content_reserve1;
                info.status = msgInfo.reserve32_1;
                info.extra = msgInfo.extension;
                chatList.body = info;
                break;
            }
        }
        // The item is returned even when no body case matched, so callers must allow a null body.
        return chatList;
    }

    /**
     * 群消息协议包映射为DB内容
     *
     * @param msg 消息内容
     * @return 消息记录
     */
    public static MsgInfo grpMsg2MsgInfo(PIMSendGroupMsg msg, short myAppId, long myUid) {
        // Turns a received group packet into a storable record. It sets category 2 and takes the
        // group id as both recver and slId, decides direction from the sender, then reads the
        // protocol URI from the body header and copies the matching body's fields into the slots
        // the readers expect. An unrecognised URI becomes a placeholder text record.
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.seqId = msg.getSeqId();
        // The group path hard-codes category 2, which getChatType(true), msgInfo2ChatListInfo and
        // translate2ChatList all treat as a group.
        msgInfo.category = 2;
        msgInfo.msgtype = msg.getType();
        msgInfo.msgId = msg.getMsgId();
        msgInfo.sender = msg.getFromUid();
        msgInfo.recver = msg.getToGuid();
        msgInfo.sstamp = msg.getCts();
        // slId is the group id for every group record, whoever sent it, so the whole group shares
        // one message list.
        msgInfo.slId = msg.getToGuid();
        // A message from the current user, for example one echoed back from another device, is
        // stored with dir 0 and status 5. Everything else gets dir 1 and status 7. The same split
        // is used in proto2MsgInfo.
        if (msgInfo.sender == myUid) {
            msgInfo.dir = 0;
            msgInfo.msgStatus = 5;
        } else {
            msgInfo.dir = 1;
            msgInfo.msgStatus = 7;
        }
        // The file status always starts at 0 for a received record. No branch below changes it.
        msgInfo.fileStatus = 0;
        msgInfo.fromName = msg.getFromName();
        msgInfo.groupName = msg.getGroupName();
        msgInfo.msgUuid = msg.getMsgUuid();
        msgInfo.extension = msg.getExtension();
        // 包头：长度(int) + 协议URI(int) + appId(short)
        ByteBuffer buffer = ByteBuffer.wrap(msg.getMessage());
        // The header is read big-endian (the ByteBuffer default). The leading length int is
        // skipped. A body shorter than 10 bytes throws BufferUnderflowException, and a null body
        // makes ByteBuffer.wrap throw NullPointerException.
        buffer.getInt();
        // This URI, not msg.getType(), selects the body class. msgtype keeps the packet's own type
        // unless the default branch replaces it.
        int msgType = buffer.getInt();
        // The group header has a short appId after the URI. It is read only to follow the header
        // layout; each branch re-parses the whole array from the start through unmarshall.
        buffer.getShort();
        switch (msgType) {
            case 26279945: {
                PIMTextInfo textInfo = new PIMTextInfo();
                textInfo.unmarshall(msg.getMessage());
                // The text is decoded with the cipher type carried in the packet, and that type is
                // also kept in reserve32_3, so a later re-send through transformMsgInfoFromDB
                // encodes it the same way.
                msgInfo.content = contentDecode(textInfo.text, textInfo.cipher_type);
                msgInfo.content_reserve1 = textInfo.font_name;
                msgInfo.reserve32_1 = textInfo.font_size;
                msgInfo.reserve32_2 = textInfo.bold ? 1 : 0;
                msgInfo.reserve32_3 = textInfo.cipher_type;
                break;
            }
            case 26279948: {
                PIMImageInfo imageInfo = new PIMImageInfo();
                imageInfo.unmarshall(msg.getMessage());
                // A received image has no local file, so content, which holds the local path
                // elsewhere in this class, is set to "".
                msgInfo.content = "";
                msgInfo.content_reserve1 = imageInfo.thumbImageUrl;
                msgInfo.content_reserve2 = imageInfo.thumbSize;
                msgInfo.content_reserve3 = imageInfo.originalImageUrl;
                // The wire type string is stored as the ImageUtils int in reserve32_1, the slot
                // that transformMsgInfoFromDB and both readers convert back.
                msgInfo.reserve32_1 = ImageUtils.imageTypeString2Int(imageInfo.type);
                break;
            }
            case 26279966: {
                PIMCustomVideo videoInfo = new PIMCustomVideo();
                videoInfo.unmarshall(msg.getMessage());
                msgInfo.content = videoInfo.videoId;
                msgInfo.content_reserve1 = videoInfo.thumbUrl;
                // The video status byte is widened into status_v. The body's own content string
                // replaces the packet-level extension copied above.
                msgInfo.status_v = videoInfo.status;
                msgInfo.subDict = videoInfo.subDict;
                msgInfo.extension = videoInfo.content;
                msgInfo.extension1 = videoInfo.type;
                msgInfo.extension2 = videoInfo.subType;
                msgInfo.extension3 = videoInfo.version;
                msgInfo.reserve32_1 = videoInfo.duration;
                msgInfo.reserve32_2 = videoInfo.size;
                msgInfo.reserve32_3 = videoInfo.width;
                msgInfo.reserve32_4 = videoInfo.height;
                msgInfo.reserve64_1 = videoInfo.timestamp;
                break;
            }
            case 26279967: {
                PIMCustomRedPacket info = new PIMCustomRedPacket();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.reserve_string1 = info.type;
                msgInfo.reserve_string2 = info.rid;
                msgInfo.reserve_string3 = info.version;
                msgInfo.extension1 = info.totalamount;
                break;
            }
            case 26279968: {
                PIMCustomOpenRedMsg info = new PIMCustomOpenRedMsg();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.reserve_string1 = info.redpacketOpenUserName;
                msgInfo.reserve_string2 = info.rid;
                msgInfo.reserve_string3 = info.redpacketSendUserName;
                msgInfo.reserve32_1 = info.type;
                msgInfo.reserve64_2 = info.redpacketSendId;
                msgInfo.reserve64_3 = info.redpacketOpenId;
                msgInfo.extension1 = info.redpacketOpenHeadurl;
                break;
            }
            case 26280006: {
                // The five group-event bodies from here to case 26280010 share one layout. The
                // group name in the body overwrites the name taken from the packet header. The
                // slots must match the group-event readers in msgInfo2IMMessage and
                // translate2ChatList.
                PIMCustomGroupSystemExit info = new PIMCustomGroupSystemExit();
                info.unmarshall(msg.getMessage());
                msgInfo.groupName = info.groupName;
                msgInfo.content = info.content;
                msgInfo.extension = info.other;
                msgInfo.content_reserve1 = info.executor;
                msgInfo.content_reserve2 = info.beexecutor;
                msgInfo.content_reserve3 = info.version;
                msgInfo.reserve_string1 = info.isResetName;
                msgInfo.reserve_string2 = info.groupAllName;
                msgInfo.reserve_string3 = info.groupheadurl;
                msgInfo.extension1 = info.extra;
                msgInfo.reserve32_4 = info.groupMax;
                msgInfo.reserve32_3 = info.groupSize;
                break;
            }
            case 26280007: {
                PIMCustomGroupSystemCreate info = new PIMCustomGroupSystemCreate();
                info.unmarshall(msg.getMessage());
                msgInfo.groupName = info.groupName;
                msgInfo.content = info.content;
                msgInfo.extension = info.other;
                msgInfo.content_reserve1 = info.executor;
                msgInfo.content_reserve2 = info.beexecutor;
                msgInfo.content_reserve3 = info.version;
                msgInfo.reserve_string1 = info.isResetName;
                msgInfo.reserve_string2 = info.groupAllName;
                msgInfo.reserve_string3 = info.groupheadurl;
                msgInfo.extension1 = info.extra;
                msgInfo.reserve32_4 = info.groupMax;
                msgInfo.reserve32_3 = info.groupSize;
                break;
            }
            case 26280008: {
                PIMCustomGroupSystemJoin info = new PIMCustomGroupSystemJoin();
                info.unmarshall(msg.getMessage());
                msgInfo.groupName = info.groupName;
                msgInfo.content = info.content;
                msgInfo.extension = info.other;
                msgInfo.content_reserve1 = info.executor;
                msgInfo.content_reserve2 = info.beexecutor;
                msgInfo.content_reserve3 = info.version;
                msgInfo.reserve_string1 = info.isResetName;
                msgInfo.reserve_string2 = info.groupAllName;
                msgInfo.reserve_string3 = info.groupheadurl;
                msgInfo.extension1 = info.extra;
                msgInfo.reserve32_4 = info.groupMax;
                msgInfo.reserve32_3 = info.groupSize;
                break;
            }
            case 26280009: {
                PIMCustomGroupSystemUpdateName info = new PIMCustomGroupSystemUpdateName();
                info.unmarshall(msg.getMessage());
                msgInfo.groupName = info.groupName;
                msgInfo.content = info.content;
                msgInfo.extension = info.other;
                msgInfo.content_reserve1 = info.executor;
                msgInfo.content_reserve2 = info.beexecutor;
                msgInfo.content_reserve3 = info.version;
                msgInfo.reserve_string1 = info.isResetName;
                msgInfo.reserve_string2 = info.groupAllName;
                msgInfo.reserve_string3 = info.groupheadurl;
                msgInfo.extension1 = info.extra;
                msgInfo.reserve32_4 = info.groupMax;
                msgInfo.reserve32_3 = info.groupSize;
                break;
            }
            case 26280010: {
                PIMCustomGroupSystemRemoveUser info = new PIMCustomGroupSystemRemoveUser();
                info.unmarshall(msg.getMessage());
                msgInfo.groupName = info.groupName;
                msgInfo.content = info.content;
                msgInfo.extension = info.other;
                msgInfo.content_reserve1 = info.executor;
                msgInfo.content_reserve2 = info.beexecutor;
                msgInfo.content_reserve3 = info.version;
                msgInfo.reserve_string1 = info.isResetName;
                msgInfo.reserve_string2 = info.groupAllName;
                msgInfo.reserve_string3 = info.groupheadurl;
                msgInfo.extension1 = info.extra;
                msgInfo.reserve32_4 = info.groupMax;
                msgInfo.reserve32_3 = info.groupSize;
                break;
            }
            case 26280017: {
                // The short-video body fills the same three slots that transformMsgInfoFromDB
                // reads when re-marshalling it.
                PIMCustomVideoIntercom videoInfo = new PIMCustomVideoIntercom();
                videoInfo.unmarshall(msg.getMessage());
                msgInfo.content = videoInfo.videoId;
                msgInfo.content_reserve1 = videoInfo.thumbUrl;
                msgInfo.content_reserve2 = videoInfo.extra;
                break;
            }
            case 26280020: {
                // Only the id returned by the body's getMsgId is kept, in reserve64_1. The
                // record's own msgId field still comes from the packet header.
                PIMCustomRevokeMsg info = new PIMCustomRevokeMsg();
                info.unmarshall(msg.getMessage());
                msgInfo.reserve64_1 = info.getMsgId();
                break;
            }
            case 26280024: {
                // In the group variant, the video's extra1 string is not copied. proto2MsgInfo
                // stores it in content_reserve2.
                PIMCustomNyedVideo videoInfo = new PIMCustomNyedVideo();
                videoInfo.unmarshall(msg.getMessage());
                msgInfo.content = videoInfo.videoId;
                msgInfo.content_reserve1 = videoInfo.thumbUrl;
                msgInfo.status_v = videoInfo.status;
                msgInfo.subDict = videoInfo.subDict;
                msgInfo.extension = videoInfo.content;
                msgInfo.extension1 = videoInfo.type;
                msgInfo.extension2 = videoInfo.subType;
                msgInfo.extension3 = videoInfo.version;
                break;
            }
            // Any URI not listed above turns the record into msgtype 12 with a notice as content.
            // The notice is the sender's name, or nothing if the name is null, followed by a
            // message that the app version is too old to parse this format. The header fields set
            // above are kept.
            default: {
                msgInfo.msgtype = 12;
                String formatMsg = (msgInfo.fromName == null ? "" : msgInfo.fromName) + "发了一条消息，由于你的APP版本太旧，这条消息格式无法解析。";
                msgInfo.content = formatMsg;
            }
        }
        // The caller receives a fully formed record in every case. Only a malformed header throws
        // before this point.
        return msgInfo;
    }


    /**
     * 单聊消息协议包映射为DB内容
     *
     * @param msg 消息内容
     * @return 消息记录
     */
    public static MsgInfo proto2MsgInfo(PIMSendMsg msg, long myUid) {
        // Turns a received single-chat packet into a storable record. It sets category 1, chooses
        // slId as the other party and direction from the sender, then switches on the protocol URI
        // in the body header. This path handles more body types than the group path, and the
        // open-red-packet case can rewrite the category and participants.
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.seqId = msg.getSeqId();
        msgInfo.category = 1;
        msgInfo.msgtype = msg.getType();
        msgInfo.msgId = msg.getMsgId();
        msgInfo.sender = msg.getFromUid();
        msgInfo.recver = msg.getToUid();
        msgInfo.sstamp = msg.getCts();
        if (msgInfo.sender == myUid) {
            msgInfo.dir = 0;
            msgInfo.msgStatus = 5;
            // For an outgoing message the conversation is the receiver; the else branch uses the
            // sender. A 100→200 message and a 200→100 message, with myUid 100, both get slId 200.
            msgInfo.slId = msgInfo.recver;
        } else {
            msgInfo.dir = 1;
            msgInfo.msgStatus = 7;
            msgInfo.slId = msgInfo.sender;
        }
        msgInfo.fileStatus = 0;
        msgInfo.fromName = msg.getFromName();
        msgInfo.msgUuid = msg.getMsgUuid();
        msgInfo.extension = msg.getExtension();
        // 包头：长度(int) + 协议URI(int)
        ByteBuffer buffer = ByteBuffer.wrap(msg.getMessage());
        // The single-chat header has no appId after the URI, so only two ints are read here. A
        // body shorter than 8 bytes throws BufferUnderflowException.
        buffer.getInt();
        int msgType = buffer.getInt();
        switch (msgType) {
            case 26279945: {
                PIMTextInfo textInfo = new PIMTextInfo();
                textInfo.unmarshall(msg.getMessage());
                // Same decoding and reserve32_3 bookkeeping as the group path, so a stored text is
                // always held in plain form.
                msgInfo.content = contentDecode(textInfo.text, textInfo.cipher_type);
                msgInfo.content_reserve1 = textInfo.font_name;
                msgInfo.reserve32_1 = textInfo.font_size;
                msgInfo.reserve32_2 = textInfo.bold ? 1 : 0;
                msgInfo.reserve32_3 = textInfo.cipher_type;
                break;
            }
            case 26279948: {
                PIMImageInfo imageInfo = new PIMImageInfo();
                imageInfo.unmarshall(msg.getMessage());
                msgInfo.content = "";
                msgInfo.content_reserve1 = imageInfo.thumbImageUrl;
                msgInfo.content_reserve2 = imageInfo.thumbSize;
                msgInfo.content_reserve3 = imageInfo.originalImageUrl;
                msgInfo.reserve32_1 = ImageUtils.imageTypeString2Int(imageInfo.type);
                break;
            }
            case 26279966: {
                PIMCustomVideo videoInfo = new PIMCustomVideo();
                videoInfo.unmarshall(msg.getMessage());
                msgInfo.content = videoInfo.videoId;
                msgInfo.content_reserve1 = videoInfo.thumbUrl;
                msgInfo.status_v = videoInfo.status;
                msgInfo.subDict = videoInfo.subDict;
                msgInfo.extension = videoInfo.content;
                msgInfo.extension1 = videoInfo.type;
                msgInfo.extension2 = videoInfo.subType;
                msgInfo.extension3 = videoInfo.version;
                msgInfo.reserve32_1 = videoInfo.duration;
                msgInfo.reserve32_2 = videoInfo.size;
                msgInfo.reserve32_3 = videoInfo.width;
                msgInfo.reserve32_4 = videoInfo.height;
                msgInfo.reserve64_1 = videoInfo.timestamp;
                break;
            }
            case 26279967: {
                PIMCustomRedPacket info = new PIMCustomRedPacket();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.reserve_string3 = info.version;
                msgInfo.reserve_string2 = info.rid;
                msgInfo.reserve_string1 = info.type;
                msgInfo.extension1 = info.totalamount;
                break;
            }
            case 26279968: {
                // An open-red-packet notice arrives on the single-chat path but may belong to a
                // group. Its own type field decides the real category and participants, overriding
                // the header values set above.
                PIMCustomOpenRedMsg info = new PIMCustomOpenRedMsg();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.reserve_string3 = info.redpacketSendUserName;
                msgInfo.reserve_string2 = info.rid;
                msgInfo.reserve_string1 = info.redpacketOpenUserName;
                msgInfo.reserve64_3 = info.redpacketOpenId;
                msgInfo.reserve64_2 = info.redpacketSendId;
                // gid is kept in reserve64_1 as well as being used below as the conversation id
                // for a group packet.
                msgInfo.reserve64_1 = info.gid;
                msgInfo.reserve32_1 = info.type;
                msgInfo.extension1 = info.redpacketOpenHeadurl;
                msgInfo.sender = info.redpacketOpenId;
                // type 0: 单聊红包, 1: 群红包
                msgInfo.category = msgInfo.reserve32_1 + 1;
                // The category is the body type plus 1. Type 0 gives category 1: the opener is the
                // sender, the packet's sender id is the receiver, and slId is the opener's id.
                // Type 1 gives category 2: recver and slId become gid. Any other type, such as 2,
                // yields category 3 with recver and slId left as set from the header.
                if (msgInfo.category == 1) {
                    msgInfo.sender = info.redpacketOpenId;
                    msgInfo.recver = info.redpacketSendId;
                    msgInfo.slId = info.redpacketOpenId;
                } else if (msgInfo.category == 2) {
                    msgInfo.sender = info.redpacketOpenId;
                    msgInfo.recver = info.gid;
                    msgInfo.slId = info.gid;
                }
                break;
            }
            case 26279969: {
                // The post notice carries only ids, a user name and extra data. The content field
                // is left unset.
                PIMCustomIssuefcircle info = new PIMCustomIssuefcircle();
                info.unmarshall(msg.getMessage());
                msgInfo.reserve64_1 = info.fcid;
                msgInfo.reserve64_2 = info.themeid;
                msgInfo.content_reserve1 = info.username;
                msgInfo.reserve64_3 = info.uid;
                msgInfo.extension = info.extra;
                break;
            }
            case 26279970: {
                PIMCustomPOrCfcircle info = new PIMCustomPOrCfcircle();
                info.unmarshall(msg.getMessage());
                msgInfo.content_reserve1 = info.fcVideoUrl;
                msgInfo.content_reserve2 = info.commentVideoUrl;
                msgInfo.content_reserve3 = info.username;
                msgInfo.content = info.fcThumbUrl;
                msgInfo.reserve_string3 = info.commentThumbUrl;
                // praiseCount is cast to int before it is stored in reserve32_2, the slot
                // msgInfo2IMMessage reads back.
                msgInfo.reserve32_2 = (int) info.praiseCount;
                msgInfo.reserve_string1 = info.headurl;
                msgInfo.reserve_string2 = info.atusername;
                msgInfo.reserve64_1 = info.fcid;
                msgInfo.reserve64_2 = info.uid;
                msgInfo.reserve64_3 = info.atid;
                msgInfo.reserve64_4 = info.cts;
                msgInfo.reserve64_5 = info.themeid;
                msgInfo.reserve32_1 = info.type;
                msgInfo.extension = info.extra;
                break;
            }
            case 26279986: {
                // The friend-system bodies from here to case 26279990 all write content, extension
                // and reserve_string3, the three slots their readers expect.
                PIMCustomSystemAddFriend info = new PIMCustomSystemAddFriend();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.extension = info.extra;
                msgInfo.reserve_string3 = info.version;
                break;
            }
            case 26279987: {
                PIMCustomSystemMyAddressMatch info = new PIMCustomSystemMyAddressMatch();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.extension = info.extra;
                msgInfo.reserve_string3 = info.version;
                break;
            }
            case 26279988: {
                PIMCustomSystemOtherAddressMatch info = new PIMCustomSystemOtherAddressMatch();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.extension = info.extra;
                msgInfo.reserve_string3 = info.version;
                break;
            }
            case 26279989: {
                PIMCustomSystemRecommend info = new PIMCustomSystemRecommend();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.extension = info.extra;
                msgInfo.reserve_string3 = info.version;
                break;
            }
            case 26279990: {
                PIMCustomSystemDelFriend info = new PIMCustomSystemDelFriend();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.extension = info.extra;
                msgInfo.reserve_string3 = info.version;
                break;
            }
            // These URIs are recognised but carry nothing to copy. Listing them keeps the packet's
            // type and avoids the default branch's "cannot parse" placeholder; content stays
            // unset.
            case 26279991:
            case 26279995:
            case 26280025:
            case 26280026:
            case 26280027:
                break;
            case 26279992: {
                PIMCustomSystemNormal info = new PIMCustomSystemNormal();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.extension = info.extra;
                break;
            }
            case 26279993: {
                PIMCustomSystemOnewayVerify info = new PIMCustomSystemOnewayVerify();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.extension = info.extra;
                break;
            }
            case 26279994: {
                PIMCustomSystemVerifyPass info = new PIMCustomSystemVerifyPass();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.extension = info.extra;
                break;
            }
            case 26279996: {
                // Single-chat group removal also stores groupId in extension2, the slot
                // msgInfo2IMMessage reads for case 31.
                PIMCustomSystemRemoveGroupUser info = new PIMCustomSystemRemoveGroupUser();
                info.unmarshall(msg.getMessage());
                msgInfo.groupName = info.groupName;
                msgInfo.content = info.content;
                msgInfo.extension = info.other;
                msgInfo.content_reserve1 = info.executor;
                msgInfo.content_reserve2 = info.beexecutor;
                msgInfo.content_reserve3 = info.version;
                msgInfo.reserve_string1 = info.isResetName;
                msgInfo.reserve_string2 = info.groupAllName;
                msgInfo.reserve_string3 = info.groupheadurl;
                msgInfo.extension1 = info.extra;
                // Of the converters, this body alone uses extension2 for a string id; the video
                // bodies use the same slot for subType.
                msgInfo.extension2 = info.groupId;
                msgInfo.reserve32_4 = info.groupMax;
                msgInfo.reserve32_3 = info.groupSize;
                break;
            }
            case 26280017: {
                PIMCustomVideoIntercom videoInfo = new PIMCustomVideoIntercom();
                videoInfo.unmarshall(msg.getMessage());
                msgInfo.content = videoInfo.videoId;
                msgInfo.content_reserve1 = videoInfo.thumbUrl;
                msgInfo.content_reserve2 = videoInfo.extra;
                break;
            }
            case 26280018: {
                // Block and unblock notices store only the target uid, in reserve64_1, where
                // msgInfo2IMMessage and translate2ChatList read it.
                PIMCustomSystemBlockFriend info = new PIMCustomSystemBlockFriend();
                info.unmarshall(msg.getMessage());
                msgInfo.reserve64_1 = info.uid;
                break;
            }
            case 26280019: {
                PIMCustomSystemUnBlockFriend info = new PIMCustomSystemUnBlockFriend();
                info.unmarshall(msg.getMessage());
                msgInfo.reserve64_1 = info.uid;
                break;
            }
            case 26280020: {
                // As in the group path, only the id from the body's getMsgId is kept, in
                // reserve64_1.
                PIMCustomRevokeMsg info = new PIMCustomRevokeMsg();
                info.unmarshall(msg.getMessage());
                msgInfo.reserve64_1 = info.getMsgId();
                break;
            }
            case 26280024: {
                PIMCustomNyedVideo videoInfo = new PIMCustomNyedVideo();
                videoInfo.unmarshall(msg.getMessage());
                msgInfo.content = videoInfo.videoId;
                msgInfo.content_reserve1 = videoInfo.thumbUrl;
                // extra1 is stored in content_reserve2. The group path does not set this slot for
                // this body.
                msgInfo.content_reserve2 = videoInfo.extra1;
                msgInfo.status_v = videoInfo.status;
                msgInfo.subDict = videoInfo.subDict;
                msgInfo.extension = videoInfo.content;
                msgInfo.extension1 = videoInfo.type;
                msgInfo.extension2 = videoInfo.subType;
                msgInfo.extension3 = videoInfo.version;
                break;
            }
            case 26280029: {
                // Task body: the text goes to content, the task id to content_reserve1 and extra
                // data to extension. These are the slots transformMsgInfoFromDB reads when
                // marshalling it again.
                PIMCustomOffiTask info = new PIMCustomOffiTask();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.content_reserve1 = info.taskId;
                msgInfo.extension = info.extra;
                L.i(TAG, "taskMsg=" + info.toString());
                break;
            }
            case 26280030: {
                // The task result adds its int status in reserve32_1. Otherwise its layout is the
                // same as the task body above.
                PIMCustomOffiTaskResult info = new PIMCustomOffiTaskResult();
                info.unmarshall(msg.getMessage());
                msgInfo.content = info.content;
                msgInfo.content_reserve1 = info.taskId;
                msgInfo.reserve32_1 = info.status;
                msgInfo.extension = info.extra;
                L.i(TAG, "taskResultMsg=" + info.toString());
                break;
            }

            // An unknown URI becomes a msgtype 12 placeholder, built exactly as in grpMsg2MsgInfo.
            default: {
                msgInfo.msgtype = 12;
                String formatMsg = (msgInfo.fromName == null ? "" : msgInfo.fromName) + "发了一条消息，由于你的APP版本太旧，这条消息格式无法解析。";
                msgInfo.content = formatMsg;
            }
        }
        // The header fields are always set before the switch. Only the body slots depend on the
        // URI.
        return msgInfo;
    }

    /**
     * Copies the header fields that describe an outgoing message into an IMSendPacketInfo. No body
     * is marshalled, and receiverChatId is recver whether the chat is single or a group.
     */
    public static IMSendPacketInfo msgInfo2PacketInfo(MsgInfo msgInfo) {
        IMSendPacketInfo packetInfo = new IMSendPacketInfo();
        packetInfo.msgUuid = msgInfo.msgUuid;
        packetInfo.receiverChatId = msgInfo.recver;
        // The receiver app id is fixed at 1, the same appId the send builders and
        // transformMsgInfoFromDB use.
        packetInfo.receiverAppId = 1;
        packetInfo.fromUid = msgInfo.sender;
        packetInfo.fromName = msgInfo.fromName;
        packetInfo.groupName = msgInfo.groupName;
        packetInfo.type = msgInfo.msgtype;
        packetInfo.cts = msgInfo.sstamp;
        packetInfo.extension = msgInfo.extension;
        return packetInfo;
    }

    /**
     * Builds an outgoing single-chat packet from a stored record: it copies the header fields,
     * fixes the device type and app ids, and marshals the body through transformMsgInfoFromDB. The
     * record must already hold recver as the target uid and the body in the slots
     * transformMsgInfoFromDB reads.
     */
    public static PIMSendMsg msgInfo2PIMSendInfo(MsgInfo msgInfo) {
        PIMSendMsg msg = new PIMSendMsg();
        msg.setMsgUuid(msgInfo.msgUuid);
        msg.setDeviceType((byte) 1);
        msg.setType(msgInfo.msgtype);
        msg.setFromName(msgInfo.fromName);
        msg.setFromUid(msgInfo.sender);
        msg.setToUid(msgInfo.recver);
        msg.setCts(msgInfo.sstamp);
        msg.setExtension(msgInfo.extension);
        // msgId is always 0 on an outgoing packet, while received records take msgId from the
        // packet header.
        msg.setMsgId(0L);
        msg.setAppId((short) 1);
        msg.setToAppId((short) 1);
        // The body bytes depend on msgtype. For a type with no case in transformMsgInfoFromDB,
        // null is passed here.
        msg.setMessage(transformMsgInfoFromDB(msgInfo));
        return msg;
    }

    /**
     * The group counterpart of msgInfo2PIMSendInfo. It sets the group name and uses recver as the
     * target group id. No separate target app id is set, matching the group header that carries
     * only one appId.
     */
    public static PIMSendGroupMsg msgInfo2PIMGroupSendInfo(MsgInfo msgInfo) {
        PIMSendGroupMsg msg = new PIMSendGroupMsg();
        msg.setMsgUuid(msgInfo.msgUuid);
        msg.setDeviceType((byte) 1);
        msg.setType(msgInfo.msgtype);
        msg.setFromName(msgInfo.fromName);
        msg.setGroupName(msgInfo.groupName);
        msg.setFromUid(msgInfo.sender);
        // recver must be the group id, as grpMsg2MsgInfo stores it for group records.
        msg.setToGuid(msgInfo.recver);
        msg.setCts(msgInfo.sstamp);
        msg.setExtension(msgInfo.extension);
        msg.setMsgId(0L);
        msg.setAppId((short) 1);
        // Same body marshalling as the single-chat builder, so group and single packets with the
        // same msgtype carry identical body bytes.
        msg.setMessage(transformMsgInfoFromDB(msgInfo));
        return msg;
    }

    /**
     * 消息内容编码：cipherType 为 1~4 时做 Base64 编码，其余原样返回
     */
    public static String contentEncode(String content, int cipherType) {
        // Null and empty strings come back unchanged, so no Base64 work is done for them.
        if (TextUtils.isEmpty(content)) return content;
        Object originalText = content;
        // Types 1 to 4 all use the same Base64 encoding. Type 0 and any other value, such as 5 or
        // -1, return the text as is. Example: contentEncode("hi", 2) gives "aGk=" and
        // contentEncode("hi", 0) gives "hi".
        switch (cipherType) {
            case 0:
                originalText = content;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // NO_WRAP keeps the output on one line without line breaks, and contentDecode
                // decodes with the same flag. getBytes() uses the platform default charset.
                originalText = android.util.Base64.encodeToString(content.getBytes(), android.util.Base64.NO_WRAP);
                break;
        }
        // The Object variable always holds a String at this point, so the cast cannot fail.
        return (String) originalText;
    }

    /**
     * 消息内容解码：cipherType 为 1~4 时做 Base64 解码，其余原样返回
     */
    public static String contentDecode(String content, int cipherType) {
        // Null or empty input is returned untouched, mirroring contentEncode.
        if (TextUtils.isEmpty(content)) return content;
        Object handleText = content;
        // The mapping matches contentEncode, so decoding "aGk=" with types 1 to 4 gives back "hi".
        // Input that is not valid Base64 makes android.util.Base64.decode throw
        // IllegalArgumentException, and nothing here catches it.
        switch (cipherType) {
            case 0:
                handleText = content;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // The decoded bytes become a String using the platform default charset, the same
                // charset contentEncode used for getBytes().
                handleText = new String(android.util.Base64.decode(content, android.util.Base64.NO_WRAP));
                break;
        }
        // Returns the decoded or unchanged text; only a String is ever assigned, so the cast
        // always succeeds.
        return (String) handleText;
    }
}
