package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.proto.im.custom.PIMCustomOffiTask;
import com.sankuai.xm.proto.im.custom.PIMCustomOffiTaskResult;
import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Task messages (type 54). A stored task reads back as a PIMCustomOffiTaskResult, so a resend
 * turns it back into the task packet.
 */
public class TaskMsgHandler extends BaseMsgHandler {

    public TaskMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    ProtoPacket pack(IMMessage msg) {
        if (msg.body instanceof PIMCustomOffiTaskResult) {
            PIMCustomOffiTaskResult r = (PIMCustomOffiTaskResult) msg.body;
            PIMCustomOffiTask p = new PIMCustomOffiTask();
            p.taskId = r.taskId;
            p.content = r.content;
            p.extra = r.extra;
            return p;
        }
        return msg.body instanceof PIMCustomOffiTask ? (PIMCustomOffiTask) msg.body : null;
    }
}
