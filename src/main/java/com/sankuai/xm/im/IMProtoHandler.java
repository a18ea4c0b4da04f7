/*
 * Decodes each incoming IM packet by its URI and passes the result to the shared IMMgr. Message
 * packets are turned into app message objects through IMMsgHelper, using my uid, and send results
 * are read field by field. Read-state and group-notice packets are passed on once decoded. An
 * unknown URI is only logged, and a RuntimeException thrown while decoding or handling is logged
 * instead of reaching the caller.
 */
package com.sankuai.xm.im;

import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.PIMGroupNotice;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.PIMSyncRead;
import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Takes the IM packets the server sends down (IMSDK.IM_URIS) and hands them to IMMgr:
 * 26279937 one-to-one and 26279939 group messages; 26279938 / 26279940 the results of my sends,
 * carrying msgUuid (string), msgId (long), cts (long), rescode (int), deviceType (byte);
 * 26279950 read state; 26279951 group notices.
 */
public class IMProtoHandler {
    private final IMMgr mMgr;

    public IMProtoHandler(IMMgr mgr) {
        mMgr = mgr;
    }

    public void onProto(int uri, byte[] data) {
        try {
            switch (uri) {
                case 26279937: {
                    PIMSendMsg msg = new PIMSendMsg();
                    msg.unmarshall(data);
                    mMgr.onRecvMsg(IMMsgHelper.proto2MsgInfo(msg, mMgr.getMyUid()));
                    break;
                }
                case 26279939: {
                    PIMSendGroupMsg msg = new PIMSendGroupMsg();
                    msg.unmarshall(data);
                    // Converting a group message also needs the logged-in app id.
                    mMgr.onRecvGrpMsg(IMMsgHelper.grpMsg2MsgInfo(msg, LoginMyInfo.getInstance().getAppId(), mMgr.getMyUid()));
                    break;
                }
                case 26279938:
                case 26279940: {
                    ProtoPacket res = new ProtoPacket();
                    res.unmarshall(data);
                    // Fields are popped in packet order; changing the order would misread every
                    // field after it.
                    String msgUuid = res.popString16();
                    long msgId = res.popInt64();
                    long cts = res.popInt64();
                    int rescode = res.popInt();
                    byte deviceType = res.popByte();
                    if (uri == 26279938) {
                        mMgr.onIMSendMsgRes(msgUuid, msgId, cts, rescode, deviceType);
                    } else {
                        mMgr.onIMSendGroupMsgRes(msgUuid, msgId, cts, rescode, deviceType);
                    }
                    break;
                }
                case 26279950: {
                    PIMSyncRead syncRead = new PIMSyncRead();
                    syncRead.unmarshall(data);
                    mMgr.onPIMSyncRead(syncRead, false);
                    break;
                }
                case 26279951: {
                    PIMGroupNotice notice = new PIMGroupNotice();
                    notice.unmarshall(data);
                    mMgr.getGInfoHelper().onGroupNotice(notice);
                    break;
                }
                default:
                    IMLog.log("IMProtoHandler.onProto, not handled uri=" + uri);
                    break;
            }
        } catch (RuntimeException e) {
            // The failing packet is dropped after this log line.
            IMLog.error("IMProtoHandler.onProto, uri=" + uri + ", e=" + e);
        }
    }
}
