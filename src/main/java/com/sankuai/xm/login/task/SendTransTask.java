/*
 * Builds the upstream packet at construction and leaves sending or queueing to SendTask.run;
 * businessType is written as the svid short.
 */
package com.sankuai.xm.login.task;

import com.sankuai.xm.login.LoginMgr;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Sends a payload up to a business service (URI_UNI_TRANSUP 1966080004): svid(short), uid(long), payload.
 */
public class SendTransTask extends SendTask {

    public SendTransTask(LoginMgr mgr, short businessType, long uid, byte[] data) {
        super(mgr, pack(businessType, uid, data));
    }

    /**
     * Static so it can run inside the super call, before the task exists; the app id is read from
     * LoginMyInfo at that point.
     */
    private static byte[] pack(short businessType, long uid, byte[] data) {
        ProtoPacket packet = new ProtoPacket();
        packet.setUri(1966080004);
        packet.setAppId(LoginMyInfo.getInstance().getAppId());
        packet.pushShort(businessType);
        packet.pushInt64(uid);
        packet.pushBytes(data);
        return packet.marshall();
    }
}
