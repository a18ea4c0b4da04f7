package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.HuluConfig;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomNyedChargeNotify;
import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Charge notices (type 50), sent to friends by the app (a PIMCustomNyedChargeNotify body, or the
 * extension alone) and counted as an unread money notice when received.
 */
public class NyedChargeNotifyMsgHandler extends BaseMsgHandler {

    public NyedChargeNotifyMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    ProtoPacket pack(IMMessage msg) {
        if (msg.body instanceof PIMCustomNyedChargeNotify) {
            return (PIMCustomNyedChargeNotify) msg.body;
        }
        PIMCustomNyedChargeNotify p = new PIMCustomNyedChargeNotify();
        p.extra = msg.extension;
        return p;
    }

    @Override
    boolean onNewMessage(MsgInfo info, boolean isGroup) {
        HuluConfig.setUnreadMyMoneyMsgCount(HuluConfig.getUnreadMyMoneyMsgCount() + 1);
        return true;
    }
}
