/*
 * Runs the same send, receive and upload-result flow as the other video handler for a second
 * message kind. Its records also carry info.moneyType in content_reserve2, and its packet is a
 * PIMCustomNyedVideo. Outgoing messages depend on static GameManager state. A message without a
 * thumbnail URL is stored only when GameManager.canSaveMsgToDb allows it, after its uuid and
 * status are registered there. A finished upload is sent only when GameManager.needSendIM agrees.
 * Incoming messages are checked against stored uuids, queued for storage, checked for a local file
 * and announced to listeners. All database, send and callback work is posted to ProtoWorker, with
 * category 1 or 2 picking the single or group task.
 */
package com.sankuai.xm.im.handler;

import android.text.TextUtils;
import android.util.Log;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.game.GameManager;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.im.data.IMSendPacketInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.download2.DownloadManager;
import com.sankuai.xm.im.download2.DownloadRequest;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.task.CBOnSendMessageStatusTask;
import com.sankuai.xm.im.task.SendGrpIMMsgTask;
import com.sankuai.xm.im.task.SendImMsgTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomNyedVideo;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds only the IMMgr; game state is read and written through the static GameManager.
 */
public class VideoNYMsgHandler implements IMsgHandler {
    private static final String TAG = "VideoNYMsgHandler";
    private IMMgr mIMMgr = null;

    public VideoNYMsgHandler(IMMgr imMgr) {
        this.mIMMgr = imMgr;
    }

    public IMMgr getIMMgr() {
        return mIMMgr;
    }

    /**
     * Uses the same slot mapping as the other video handler, plus moneyType in content_reserve2,
     * which sendVideoInfo sends as extra1. Duration, size, width, height and timestamp are stored
     * here but are not copied into this handler's packet.
     */
    private MsgInfo buildMsgInfo(IMVideoInfo info, long recver, String extension, boolean isGroup) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.msgUuid = info.msgUuid;
        msgInfo.msgtype = 49;
        msgInfo.sender = Account.getUid();
        msgInfo.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        msgInfo.fromName = LoginMyInfo.getInstance().getNick();
        msgInfo.dir = 0;
        msgInfo.content = info.videoId;
        msgInfo.content_reserve1 = info.thumbUrl;
        msgInfo.content_reserve2 = info.moneyType;
        msgInfo.content_reserve3 = info.thumbCache;
        msgInfo.subDict = info.subDict;

        msgInfo.extension1 = info.type;
        msgInfo.extension2 = info.subType;
        msgInfo.extension3 = info.version;

        msgInfo.reserve32_1 = info.duration;
        msgInfo.reserve32_2 = info.size;
        msgInfo.reserve32_3 = info.width;
        msgInfo.reserve32_4 = info.height;
        msgInfo.reserve64_1 = info.timestamp;

        msgInfo.recver = recver;
        msgInfo.slId = recver;

        // 2: group chat, 1: single chat
        msgInfo.category = isGroup? 2 : 1;
        msgInfo.extension = extension;
        msgInfo.extension = info.content;
        return msgInfo;
    }

    /**
     * Here the download check runs before the chat-list update and the receive callback, the
     * reverse of the other video handler. Its file lookup and Wi-Fi test run on the calling thread
     * before listeners are queued.
     */
    private void handleReceivedMsg(MsgInfo msgInfo, boolean isGroup) {
        // 检查是否已经存在此消息
        MsgInfo checkMsgInfo = isGroup ? DBService.getInstance().getGrpMsgTable().getGrpMsg(msgInfo.msgUuid)
                : DBService.getInstance().getMsgTable().getMsg(msgInfo.msgUuid);
        // A uuid already in its chat's table is acked again and keeps its flag. The DB write,
        // download check, chat-list update and callback below are skipped for it.
        if(checkMsgInfo != null) {
            mIMMgr.ackOneMsg(isGroup? 2
                    : 1, msgInfo.msgId);
            IMLog.log("VideoMsgHandler.onReceiveMsg, duplicate msg, uuid="
                    + msgInfo.msgUuid + ", msgid=" + msgInfo.msgId);
            return;
        } else {
            // Set only for a uuid not found in the table, so it is the flag the queued insert
            // stores.
            msgInfo.flag = -1;
        }

        if (isGroup) {
            DBAddGrpMsgTask dbAddMsgTask = new DBAddGrpMsgTask(this,msgInfo);
            ProtoWorker.getInstance().post(dbAddMsgTask);
        } else {
            DBAddMsgTask dbAddMsgTask = new DBAddMsgTask(this,msgInfo);
            ProtoWorker.getInstance().post(dbAddMsgTask);
        }

        downloadVideoIfNeeded(msgInfo);

        mIMMgr.updateChatList(msgInfo);

        ArrayList<IMMessage> messageList = new ArrayList<IMMessage>();
        IMMessage imMessage = IMMsgHelper.msgInfo2IMMessage(msgInfo);
        messageList.add(imMessage);

        CBOnRecvMessageTask task = new CBOnRecvMessageTask(mIMMgr, messageList);
        ProtoWorker.getInstance().post(task);
    }

    /**
     * Skips the request when the decoded file for the video id in content exists or Wi-Fi is off.
     * Otherwise the URL from the file service reply becomes a kind-1 DownloadRequest carrying this
     * MsgInfo, and the shared DownloadManager is started.
     */
    private void downloadVideoIfNeeded(final MsgInfo info) {
        if (FileUtils.isDecVideoExists(info.content))
            return;
        if (NetworkUtils.isWifiConnected(LibApp.getAppContext())) {
            ServiceManager.fileService.getDownloadUrl(info.content).enqueue(new HuluCallback<Data<Data,Object>>() {
                @Override
                protected void onOk(Call<Data<Data,Object>> call, Response<Data<Data,Object>> response) {
                    String downloadUrl = response.body().data.download_url;
                    DownloadManager downloadManager = DownloadManager.getInstance();
                    DownloadRequest downloadRequest = new DownloadRequest(1, downloadUrl, info);
                    downloadManager.addRequest(downloadRequest);
                    downloadManager.start();
                }

                @Override
                protected void onNotOk(Call<Data<Data,Object>> call, Response<Data<Data,Object>> response) {

                }

                @Override
                public void onSafeFailure(Call<Data<Data,Object>> call, Throwable e) {

                }
            });
        }
    }

    /**
     * msg.body must be an IMVideoInfo, or the cast throws ClassCastException. The chat id becomes
     * recver and slId in buildMsgInfo.
     */
    @Override
    public int sendMessage(IMMessage msg) {
        IMLog.debug("VideoMsgHandler.sendMessage msg: " + msg);
        short msgtype = 1;
        return sendVideo(msgtype, msg.chatId, msg.extension, (IMVideoInfo)msg.body, msg.isGroup);
    }

    @Override
    public void onRecvMessage(MsgInfo msgInfo) {
        handleReceivedMsg(msgInfo,false);
    }

    @Override
    public void onRecvGrpMessage(MsgInfo msgInfo) {
        handleReceivedMsg(msgInfo,true);
    }


    @Override
    public void onAckMessage(int cate, long msgid) {
        mIMMgr.ackOneMsg(cate, msgid);
    }

    /**
     * Returns 4 when IMMgr flags sends as too frequent, else 0. A message with content_reserve1
     * set goes through onUploadRes(4), so a resend is still gated by GameManager.needSendIM.
     * Without a URL, only sstamp and the last-send time change, and neither is written to the
     * database here.
     */
    @Override
    public int resendMessage(MsgInfo msgInfo) {
        long curTs = System.currentTimeMillis();
        if (mIMMgr.isSendFrequency(curTs)) {
            return 4;
        }

        msgInfo.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());

        boolean isFileExist = !TextUtils.isEmpty(msgInfo.content_reserve1);
        mIMMgr.setLastSendTs(curTs);

        if (isFileExist) {
            // upload already done, update db and send the video info
            onUploadRes(4, msgInfo);
            return 0;
        }
        return 0;
    }

    private boolean isNotEmpty(String string) {
        if(string != null && !TextUtils.isEmpty(string)) {
            return true;
        }
        return false;
    }

    /**
     * Queues the first insert with flag -1 and msgStatus 3, then updates the chat list. fileStatus
     * is 2 when sendIfSuccss is true and 4 when it is false. sendVideo passes true only on its
     * no-thumbnail branch.
     */
    private String saveMsgToDb(MsgInfo msgInfo, boolean sendIfSuccss) {
        msgInfo.flag = -1;
        msgInfo.msgStatus = 3;
        if(sendIfSuccss) {
            msgInfo.fileStatus = 2;
        } else {
            msgInfo.fileStatus = 4;
        }
        if (msgInfo.category == 1) {
            DBAddMsgTask dbAddMsgTask = new DBAddMsgTask(mIMMgr, msgInfo, true);
            ProtoWorker.getInstance().post(dbAddMsgTask);
        } else {
            DBAddGrpMsgTask dbAddMsgTask = new DBAddGrpMsgTask(mIMMgr, msgInfo, true);
            ProtoWorker.getInstance().post(dbAddMsgTask);
        }

        mIMMgr.updateChatList(msgInfo);
        return msgInfo.msgUuid;
    }

    /**
     * Always returns 0, even when nothing is stored. With a thumbnail URL, the message is stored,
     * sent and timed without any GameManager check. Without one, GameManager.canSaveMsgToDb
     * decides; when it refuses, the message is neither stored nor sent.
     */
    public int sendVideo(short msgtype, long recver, String extension, IMVideoInfo info, boolean isGroup) {
        MsgInfo msgInfo = buildMsgInfo(info, recver, extension, isGroup);
        boolean isFileExist = isNotEmpty(msgInfo.content_reserve1);
        if(isFileExist) {
            saveMsgToDb(msgInfo, !isFileExist);
            sendVideoInfo(msgInfo);
            mIMMgr.setLastSendTs(System.currentTimeMillis());
        } else {
            if (GameManager.canSaveMsgToDb(msgInfo.recver, msgInfo.msgUuid)) {
                // These calls key the game by String.valueOf(recver) while canSaveMsgToDb takes
                // the long itself; for example, recver 1001 becomes the key "1001". The uuid, the
                // eat-status check and status 2 are applied before the insert is queued. No packet
                // is sent on this branch.
                GameManager.setGameIMMsgUuid(String.valueOf(msgInfo.recver), msgInfo.msgUuid);
                GameManager.checkToUpdateGameEatStatusToDB(String.valueOf(msgInfo.recver));
                GameManager.setGameIMStatus(String.valueOf(msgInfo.recver), 2);

                saveMsgToDb(msgInfo, !isFileExist);
            }
        }

        return 0;
    }

    /**
     * Handles codes 3 and 4 like the other video handler, and other codes do nothing. Code 4
     * always rewrites the row with flag 94. It sends only when GameManager.needSendIM(recver,
     * uuid) is true; otherwise the message stays stored with msgStatus 3 and fileStatus 4 and is
     * not sent.
     */
    public void onUploadRes(int status, MsgInfo msgInfo) {
        if (status == 3) {
            msgInfo.msgStatus = 4;
            msgInfo.fileStatus = 3;
            msgInfo.flag = 6;
            // update db
            if (msgInfo.category == 1) {
                DBAddMsgTask dbAddMsgTask = new DBAddMsgTask(msgInfo);
                ProtoWorker.getInstance().post(dbAddMsgTask);
            } else {
                DBAddGrpMsgTask dbAddMsgTask = new DBAddGrpMsgTask(msgInfo);
                ProtoWorker.getInstance().post(dbAddMsgTask);
            }

            // update chatlist
            mIMMgr.updateChatListStatus(msgInfo);

            // post cb
            CBOnSendMessageStatusTask cb2Task = new CBOnSendMessageStatusTask(mIMMgr, msgInfo.msgUuid, 0L,
                    4, 3);
            ProtoWorker.getInstance().post(cb2Task);
        } else if (status == 4) {
            msgInfo.msgStatus = 3;
            msgInfo.fileStatus = 4;
            msgInfo.flag = 94;

            // update db
            if (msgInfo.category == 1) {
                DBAddMsgTask dbAddMsgTask = new DBAddMsgTask(msgInfo);
                ProtoWorker.getInstance().post(dbAddMsgTask);
            } else {
                DBAddGrpMsgTask dbAddMsgTask = new DBAddGrpMsgTask(msgInfo);
                ProtoWorker.getInstance().post(dbAddMsgTask);
            }

            // do not update chatlist
            if (GameManager.needSendIM(msgInfo.recver, msgInfo.msgUuid))
                sendVideoInfo(msgInfo);
        }
    }

    /**
     * Fills the PIMCustomNyedVideo from the slots buildMsgInfo set, with content taken from
     * msgInfo.extension, which buildMsgInfo filled from info.content. It posts the marshalled
     * bytes with the packet info to the single or group send task by category.
     */
    private void sendVideoInfo(MsgInfo msgInfo) {
        PIMCustomNyedVideo pimCustomVideo = new PIMCustomNyedVideo();
        pimCustomVideo.setAppId(LoginMyInfo.getInstance().getAppId());
        pimCustomVideo.subDict = msgInfo.subDict;
        pimCustomVideo.status = (byte)msgInfo.status_v;
        pimCustomVideo.videoId = msgInfo.content;// 视频id
        pimCustomVideo.thumbUrl = msgInfo.content_reserve1;
        pimCustomVideo.extra1 = msgInfo.content_reserve2;   // 货币类型
        pimCustomVideo.content = msgInfo.extension;

        pimCustomVideo.type = msgInfo.extension1;
        pimCustomVideo.subType = msgInfo.extension2;
        pimCustomVideo.version = msgInfo.extension3;

        Log.i(TAG, "sendPIMVideoInfo,info=" + pimCustomVideo.toString());
        IMSendPacketInfo packetInfo = IMMsgHelper.msgInfo2PacketInfo(msgInfo);
        if (msgInfo.category == 1) {
            SendImMsgTask sendIMMsgTask = new SendImMsgTask(mIMMgr, packetInfo, pimCustomVideo.marshall());
            ProtoWorker.getInstance().post(sendIMMsgTask);
        } else {
            SendGrpIMMsgTask sendGrpIMMsgTask = new SendGrpIMMsgTask(mIMMgr, packetInfo, pimCustomVideo.marshall());
            ProtoWorker.getInstance().post(sendGrpIMMsgTask);
        }
    }

}
