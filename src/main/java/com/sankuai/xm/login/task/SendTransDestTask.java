/*
 * Builds the target packet at construction, with the target id as a 64-bit value before the
 * payload, and leaves sending or queueing to SendTask.run.
 */
package com.sankuai.xm.login.task;

import com.sankuai.xm.login.LoginMgr;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Sends a payload to one target (URI_UNI_TRANSPLATDEST 1966080009): target id(long), payload.
 */
public class SendTransDestTask extends SendTask {

    public SendTransDestTask(LoginMgr mgr, long targetId, byte[] data) {
        super(mgr, pack(targetId, data));
    }

    /**
     * Static so it can run inside the super call; the app id is taken from LoginMyInfo at that
     * point.
     */
    private static byte[] pack(long targetId, byte[] data) {
        ProtoPacket packet = new ProtoPacket();
        packet.setUri(1966080009);
        packet.setAppId(LoginMyInfo.getInstance().getAppId());
        packet.pushInt64(targetId);
        packet.pushBytes(data);
        return packet.marshall();
    }
}
