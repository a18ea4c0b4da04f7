package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBDeleteGrpMsgTask;
import com.sankuai.xm.im.db.task.DBDeleteMsgTask;
import com.sankuai.xm.protobase.ProtoPacket;
import com.sankuai.xm.protobase.ProtoWorker;

/**
 * Revoke notices (type 44; reserve64_1 holds the id of the revoked message): the notice is acked,
 * not stored, and the revoked message is deleted from its chat as a local delete is (the listener
 * hears of the delete). Revoking is asked of the server over HTTP, so the type is not sent here.
 */
public class RevokeMsgHandler extends BaseMsgHandler {

    public RevokeMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    ProtoPacket pack(IMMessage msg) {
        return null;
    }

    @Override
    void receive(MsgInfo info, boolean isGroup) {
        onAckMessage(isGroup ? 2 : 1, info.msgId);
        DBService.MsgStore store = isGroup ? DBService.getInstance().getGrpMsgTable() : DBService.getInstance().getMsgTable();
        MsgInfo revoked = store == null ? null : store.getByMsgId(info.reserve64_1);
        if (revoked != null) {
            ProtoWorker.getInstance().post(isGroup ? new DBDeleteGrpMsgTask(mIMMgr, revoked.msgUuid)
                    : new DBDeleteMsgTask(mIMMgr, revoked.msgUuid));
        }
    }
}
