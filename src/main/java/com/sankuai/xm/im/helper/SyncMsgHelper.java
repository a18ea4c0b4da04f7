/*
 * Applies message-sync results from the server. onSyncMsg and onSyncGrpMsg keep only messages
 * whose uuid is absent from the personal or group table, reset their file status and flag, and
 * build local file paths for some message types. They then queue a batch DB insert, rebuild the
 * affected chat-list rows, post a receive callback and optionally start downloads. pullSync starts
 * both sync requests, each delayed by 3000 ms. The chat-list builders collapse a batch into one
 * entry per chat key holding the newest message by sstamp, post one DB update per chat, then post
 * a listener notification for the touched keys.
 */
package com.sankuai.xm.im.helper;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBBatchAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBBatchAddMsgTask;
import com.sankuai.xm.im.db.task.DBUpdateChatlistByOffLineMsgTask;
import com.sankuai.xm.im.http.task.SyncGrpMsgTask;
import com.sankuai.xm.im.http.task.SyncMsgTask;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.protobase.ProtoWorker;
import com.sankuai.xm.protobase.utils.AsyncExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state beyond the IMMgr reference; each call builds its own lists and maps.
 */
public class SyncMsgHelper {

    /**
     * Per-chat accumulator for updateChatList; every entry it creates gets category 1 and
     * unreadCount 0.
     */
    class ChatEntry {
        public long chatId = 0;
        public short category = 0;
        public int unreadCount = 0;
        public MsgInfo lastMsg = null;
    }

    /**
     * Per-chat accumulator for updateGrpChatList; chatType is only ever set to 0.
     */
    class GrpChatEntry {
        public long chatId = 0;
        public int chatType = 0;
        public MsgInfo lastMsg = null;
    }

    //IMMgr
    private IMMgr mIMMgr = null;

    public SyncMsgHelper(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    public void onSyncGrpMsg(ArrayList<MsgInfo> msgInfos) {
        ArrayList<MsgInfo> newMsgs = new ArrayList<MsgInfo>();
        //重复消息判断
        for (MsgInfo msgInfo : msgInfos) {
            // Only category 2 messages missing from the group table pass; duplicates are dropped
            // without being acknowledged.
            if (msgInfo.category == 2) {
                // 重复消息判断
                if (DBService.getInstance().getGrpMsgTable().getGrpMsg(msgInfo.msgUuid) == null) {
                    newMsgs.add(msgInfo);
                }
            }
        }

        //依次处理每一条新消息
        for (MsgInfo msgInfo : newMsgs) {
            msgInfo.fileStatus = 11;
            msgInfo.flag = -1;
            String msgUuid = msgInfo.msgUuid;
            switch (msgInfo.msgtype) {
                // The file path is the file folder plus sstamp, "-" and content_reserve1; e.g.
                // sstamp 1700 and content_reserve1 "abc" give "1700-abc".
                case 8:
                    msgInfo.fileStatus = 11;
                    String timeuid = Long.toString(msgInfo.sstamp) + "-" + msgInfo.content_reserve1;
                    msgInfo.content = mIMMgr.getFileFolder() + timeuid;
                    break;
                case 4:
                    // Content and both reserve strings become image-folder paths derived from the
                    // uuid; e.g. uuid "u1" gives u1.jpg, u1_thumbnail.jpg and u1_normal.jpg.
                    String imageKey = msgUuid + ".jpg";
                    msgInfo.content = mIMMgr.getImgFolder() + imageKey;
                    msgInfo.reserve_string1 = mIMMgr.getImgFolder() + msgInfo.msgUuid + "_thumbnail.jpg";
                    msgInfo.reserve_string2 = mIMMgr.getImgFolder() + msgInfo.msgUuid + "_normal.jpg";
                    break;
                default:
                    break;
            }
        }

        //write new grpmsgs to DB
        if (!newMsgs.isEmpty()) {
            // The offline path passes the IMMgr and true here; this one passes null and false.
            DBBatchAddGrpMsgTask arrytm = new DBBatchAddGrpMsgTask(newMsgs, null, false);
            ProtoWorker.getInstance().post(arrytm);
        }

        //update grp chatlist
        updateGrpChatList(newMsgs);

        //Callback
        ArrayList imMsg = new ArrayList();
        for (MsgInfo msgInfo : newMsgs) {
            imMsg.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
        }
        // Posted even when no new messages remain, carrying an empty list.
        CBOnRecvMessageTask cbtm = new CBOnRecvMessageTask(mIMMgr, imMsg);
        ProtoWorker.getInstance().post(cbtm);

        // 自动下载
        if (mIMMgr.getAutoDownload()) {
            mIMMgr.download(newMsgs);
        }
    }

    public void onSyncMsg(ArrayList<MsgInfo> msg) {
        ArrayList<MsgInfo> newMsgs = new ArrayList<MsgInfo>();
        // 重复消息判断
        for (MsgInfo msgInfo : msg) {
            // Same duplicate filter for category 1 against the personal table; only msgtype 4 gets
            // its paths rewritten here, and msgtype 8 is left as received.
            if (msgInfo.category == 1) {
                // 重复消息判断
                if (DBService.getInstance().getMsgTable().getMsg(msgInfo.msgUuid) == null) {
                    newMsgs.add(msgInfo);
                }
            }
        }

        //依次处理每一条新消息
        for (MsgInfo msgInfo : newMsgs) {
            msgInfo.fileStatus = 11;
            msgInfo.flag = -1;
            String msgUuid = msgInfo.msgUuid;
            switch (msgInfo.msgtype) {
                case 4:
                    String imageKey = msgUuid + ".jpg";
                    msgInfo.content = mIMMgr.getImgFolder() + imageKey;
                    msgInfo.reserve_string1 = mIMMgr.getImgFolder() + msgInfo.msgUuid + "_thumbnail.jpg";
                    msgInfo.reserve_string2 = mIMMgr.getImgFolder() + msgInfo.msgUuid + "_normal.jpg";
                    break;
                default:
                    break;
            }
        }

        //write new msgs to DB
        if (!newMsgs.isEmpty()) {
            DBBatchAddMsgTask arrytm = new DBBatchAddMsgTask(newMsgs, null, false);
            ProtoWorker.getInstance().post(arrytm);
        }

        //update chatlist
        updateChatList(newMsgs);

        //Callback
        ArrayList imMsg = new ArrayList();
        for (MsgInfo msgInfo : newMsgs) {
            imMsg.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
        }
        CBOnRecvMessageTask cbtm = new CBOnRecvMessageTask(mIMMgr, imMsg);
        ProtoWorker.getInstance().post(cbtm);

        // 自动下载
        if (mIMMgr.getAutoDownload()) {
            mIMMgr.download(newMsgs);
        }
    }

    /**
     * Each sync method posts its task with a delay, so pullSync returns at once.
     */
    public void pullSync(long uid) {
        syncMsg(uid);
        syncGrpMsg(uid);
    }

    public void syncGrpMsg(long uid) {
        short appId = LoginMyInfo.getInstance().getAppId();
        String token = LoginMyInfo.getInstance().getCookie();
        SyncGrpMsgTask syncGrpMsgTask = new SyncGrpMsgTask(mIMMgr, uid, appId, 1, 0, 0, 200, token);
        // Runs 3000 ms after posting, as does the personal sync below.
        AsyncExecutor.getInstance().postDelay(syncGrpMsgTask, 3000);
    }

    public void syncMsg(long uid) {
        short appId = LoginMyInfo.getInstance().getAppId();
        String token = LoginMyInfo.getInstance().getCookie();
        SyncMsgTask syncMsgTask = new SyncMsgTask(mIMMgr, uid, appId, 1, 0, 0, 200, token);
        AsyncExecutor.getInstance().postDelay(syncMsgTask, 3000);
    }

    public void updateChatList(ArrayList<MsgInfo> msgList) {
        if (msgList != null && !msgList.isEmpty()) {
            final HashMap<String, ChatEntry> chatMap = new HashMap<String, ChatEntry>();
            ChatEntry chatEntry = null;
            for (MsgInfo msgInfo : msgList) {
                // The peer is the sender unless the current user sent the message, then the
                // receiver; e.g. my uid 10, sender 10 and recver 20 give chat 20.
                long chatId = msgInfo.sender;
                if (mIMMgr.getMyUid() == msgInfo.sender) {
                    chatId = msgInfo.recver;
                }
                String key = IMMsgHelper.getChatlistKey(chatId, msgInfo.category);
                if (chatMap.containsKey(key)) {
                    chatEntry = chatMap.get(key);
                    // Only a strictly larger sstamp replaces the stored message; on a tie the
                    // earlier message in the list stays.
                    if (chatEntry.lastMsg.sstamp < msgInfo.sstamp) {
                        chatEntry.lastMsg = null;
                        chatEntry.lastMsg = msgInfo;
                    }
                    chatEntry.unreadCount = 0;
                } else {
                    chatEntry = new ChatEntry();
                    chatEntry.chatId = chatId;
                    chatEntry.category = 1;
                    chatEntry.lastMsg = msgInfo;
                    chatEntry.unreadCount = 0;
                    chatMap.put(key, chatEntry);
                }
            }

            for (Map.Entry<String, ChatEntry> item : chatMap.entrySet()) {
                chatEntry = item.getValue();
                // One DB update per distinct chat key, passing unreadCount, which is 0 for every
                // entry.
                DBUpdateChatlistByOffLineMsgTask updateTask = new DBUpdateChatlistByOffLineMsgTask(chatEntry.lastMsg,
                        chatEntry.unreadCount);
                ProtoWorker.getInstance().post(updateTask);
            }

            // Posted after the DB updates; chatMap is not changed after this point, so the
            // runnable reads the final key set.
            Runnable uiRunnable = new Runnable() {
                @Override
                public void run() {
                    mIMMgr.getSDK().getListener().onChatListChange(mIMMgr.getChatLists(chatMap.keySet()));
                }
            };
            ProtoWorker.getInstance().post(uiRunnable);
        }
    }

    public void updateGrpChatList(final ArrayList<MsgInfo> msgList) {
        if (msgList != null && !msgList.isEmpty()) {
            final HashMap<String, GrpChatEntry> chatMap = new HashMap<String, GrpChatEntry>();
            GrpChatEntry chatEntry = null;
            for (MsgInfo msgInfo : msgList) {
                // Group chats are keyed by slId rather than by sender or receiver.
                long chatId = msgInfo.slId;
                String key = IMMsgHelper.getChatlistKey(chatId, msgInfo.category);
                if (chatMap.containsKey(key)) {
                    chatEntry = chatMap.get(key);
                    if (chatEntry.lastMsg.sstamp < msgInfo.sstamp) {
                        chatEntry.lastMsg = null;
                        chatEntry.lastMsg = msgInfo;
                    }
                    chatEntry.chatType = 0;
                } else {
                    chatEntry = new GrpChatEntry();
                    chatEntry.chatId = chatId;
                    chatEntry.lastMsg = msgInfo;
                    chatEntry.chatType = 0;
                    chatMap.put(key, chatEntry);
                }
            }

            for (Map.Entry<String, GrpChatEntry> item : chatMap.entrySet()) {
                chatEntry = item.getValue();
                // Passes chatType, 0 for every entry, in the argument where updateChatList passes
                // unreadCount.
                DBUpdateChatlistByOffLineMsgTask updateTask = new DBUpdateChatlistByOffLineMsgTask(chatEntry.lastMsg,
                        chatEntry.chatType);
                ProtoWorker.getInstance().post(updateTask);
            }

            Runnable uiRunnable = new Runnable() {
                @Override
                public void run() {
                    mIMMgr.getSDK().getListener().onChatListChange(mIMMgr.getChatLists(chatMap.keySet()));
                }
            };
            ProtoWorker.getInstance().post(uiRunnable);
        }
    }
}
