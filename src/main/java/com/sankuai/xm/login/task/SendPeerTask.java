/*
 * Builds the peer packet once, at construction, and leaves sending or queueing to SendTask.run.
 */
package com.sankuai.xm.login.task;

import com.sankuai.xm.login.LoginMgr;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Sends a payload to a peer (URI_UNI_TRANSP2P 1966080006): from id(int), code type(int), payload.
 */
public class SendPeerTask extends SendTask {

    public SendPeerTask(LoginMgr mgr, int fromId, int codeType, byte[] data) {
        super(mgr, pack(fromId, codeType, data));
    }

    /**
     * Static because it runs as the argument to super, before the object exists. The app id is
     * read from LoginMyInfo at that moment, not when the task runs.
     */
    private static byte[] pack(int fromId, int codeType, byte[] data) {
        ProtoPacket packet = new ProtoPacket();
        packet.setUri(1966080006);
        packet.setAppId(LoginMyInfo.getInstance().getAppId());
        packet.pushInt(fromId);
        packet.pushInt(codeType);
        packet.pushBytes(data);
        return packet.marshall();
    }
}
