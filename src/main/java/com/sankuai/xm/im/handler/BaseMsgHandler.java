package com.sankuai.xm.im.handler;

import android.text.TextUtils;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.task.SendGrpIMMsgTask;
import com.sankuai.xm.im.task.SendImMsgTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.protobase.ProtoPacket;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;

/**
 * What the handlers share. Receiving: a message already stored is only acked again; a new one is
 * stored (and acked once stored), shown in its chat and handed to the listener. Sending: the body
 * packet is built, the message is stored as the receivers will store it (status 3, sending), shown
 * in its chat and sent once its files are uploaded. Sends closer than IMMgr.MAX_SEND_INTERVAL to
 * the last one return 4; a type or body that cannot be sent returns 10.
 */
abstract class BaseMsgHandler implements IMsgHandler {
    protected final IMMgr mIMMgr;

    BaseMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    /** The body packet of a message, or null when it cannot be sent; a custom packet body is sent as it is. */
    ProtoPacket pack(IMMessage msg) {
        return msg.body instanceof ProtoPacket ? (ProtoPacket) msg.body : null;
    }

    /** Writes the fields kept only on this device (e.g. local file paths) into the stored message. */
    void fillLocal(MsgInfo info, IMMessage msg) {
    }

    /** Whether the message can go out now (its files are uploaded). */
    boolean isReady(MsgInfo info) {
        return true;
    }

    /** Called for a message stored before it can go out. */
    void onNotReady(MsgInfo info) {
    }

    /** Acts on a new received message before it is stored; false keeps it out of the store. */
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        return true;
    }

    @Override
    public int sendMessage(IMMessage msg) {
        ProtoPacket body = pack(msg);
        if (body == null) {
            return 10;
        }
        long now = System.currentTimeMillis();
        if (mIMMgr.isSendFrequency(now)) {
            return 4;
        }
        if (TextUtils.isEmpty(msg.msgUuid)) {
            msg.msgUuid = mIMMgr.getMsgUUID();
        }
        body.setAppId(LoginMyInfo.getInstance().getAppId());
        byte[] data = body.marshall();
        MsgInfo info = toMsgInfo(msg, data);
        fillLocal(info, msg);
        info.msgStatus = 3;
        info.fileStatus = isReady(info) ? 0 : 2;
        info.flag = -1;
        ProtoWorker.getInstance().post(msg.isGroup ? new DBAddGrpMsgTask(mIMMgr, info, true)
                : new DBAddMsgTask(mIMMgr, info, true));
        mIMMgr.updateChatList(info);
        mIMMgr.setLastSendTs(now);
        if (info.fileStatus == 0) {
            transmit(info, data);
        } else {
            onNotReady(info);
        }
        return 0;
    }

    @Override
    public int resendMessage(MsgInfo msgInfo) {
        ProtoPacket body = pack(IMMsgHelper.msgInfo2IMMessage(msgInfo));
        if (body == null) {
            return 10;
        }
        long now = System.currentTimeMillis();
        if (mIMMgr.isSendFrequency(now)) {
            return 4;
        }
        body.setAppId(LoginMyInfo.getInstance().getAppId());
        msgInfo.sstamp = mIMMgr.getSStamp(now);
        msgInfo.msgStatus = 3;
        boolean ready = isReady(msgInfo);
        if (!ready) {
            msgInfo.fileStatus = 2;
        } else if (msgInfo.fileStatus == 2 || msgInfo.fileStatus == 3) {
            msgInfo.fileStatus = 4;
        }
        msgInfo.flag = -1;
        ProtoWorker.getInstance().post(msgInfo.category == 2 ? new DBAddGrpMsgTask(mIMMgr, msgInfo, true)
                : new DBAddMsgTask(mIMMgr, msgInfo, true));
        mIMMgr.updateChatList(msgInfo);
        mIMMgr.setLastSendTs(now);
        if (ready) {
            transmit(msgInfo, body.marshall());
        } else {
            onNotReady(msgInfo);
        }
        return 0;
    }

    @Override
    public void onRecvMessage(MsgInfo msgInfo) {
        receive(msgInfo, false);
    }

    @Override
    public void onRecvGrpMessage(MsgInfo msgInfo) {
        receive(msgInfo, true);
    }

    @Override
    public void onAckMessage(int category, long msgId) {
        mIMMgr.ackOneMsg(category, msgId);
    }

    void receive(MsgInfo info, boolean isGroup) {
        DBService.MsgStore store = isGroup ? DBService.getInstance().getGrpMsgTable() : DBService.getInstance().getMsgTable();
        if (store == null) {
            IMLog.error(getClass().getSimpleName() + ".receive, no database, uuid=" + info.msgUuid);
            return;
        }
        if (store.getByUuid(info.msgUuid) != null || !onNewMessage(info, isGroup)) {
            onAckMessage(isGroup ? 2 : 1, info.msgId);
            return;
        }
        info.flag = -1;
        ProtoWorker.getInstance().post(isGroup ? new DBAddGrpMsgTask(this, info) : new DBAddMsgTask(this, info));
        mIMMgr.updateChatList(info);
        ArrayList<IMMessage> list = new ArrayList<IMMessage>();
        list.add(IMMsgHelper.msgInfo2IMMessage(info));
        ProtoWorker.getInstance().post(new CBOnRecvMessageTask(mIMMgr, list));
    }

    /** Sends the stored message with its body. */
    void transmit(MsgInfo info, byte[] body) {
        if (info.category == 2) {
            ProtoWorker.getInstance().post(new SendGrpIMMsgTask(mIMMgr, IMMsgHelper.msgInfo2PacketInfo(info), body));
        } else {
            ProtoWorker.getInstance().post(new SendImMsgTask(mIMMgr, IMMsgHelper.msgInfo2PacketInfo(info), body));
        }
    }

    /** The message as a receiver will store it, built by the same conversion the receivers use. */
    private MsgInfo toMsgInfo(IMMessage msg, byte[] body) {
        long me = mIMMgr.getMyUid();
        long stamp = mIMMgr.getSStamp(System.currentTimeMillis());
        String nick = LoginMyInfo.getInstance().getNick();
        MsgInfo info;
        if (msg.isGroup) {
            PIMSendGroupMsg p = new PIMSendGroupMsg();
            p.setMsgUuid(msg.msgUuid);
            p.setType(msg.msgType);
            p.setFromUid(me);
            p.setFromName(nick);
            p.setGroupName(msg.groupName);
            p.setToGuid(msg.chatId);
            p.setCts(stamp);
            p.setExtension(msg.extension);
            p.setMessage(body);
            info = IMMsgHelper.grpMsg2MsgInfo(p, LoginMyInfo.getInstance().getAppId(), me);
        } else {
            PIMSendMsg p = new PIMSendMsg();
            p.setMsgUuid(msg.msgUuid);
            p.setType(msg.msgType);
            p.setFromUid(me);
            p.setFromName(nick);
            p.setToUid(msg.chatId);
            p.setCts(stamp);
            p.setExtension(msg.extension);
            p.setMessage(body);
            info = IMMsgHelper.proto2MsgInfo(p, me);
        }
        // Some bodies move the chat (a red packet opened in a group); my copy stays in the chat it was sent to.
        info.category = msg.isGroup ? 2 : 1;
        info.sender = me;
        info.recver = msg.chatId;
        info.slId = msg.chatId;
        info.dir = 0;
        return info;
    }
}
