/*
 * Decodes each login-layer server packet by uri and passes the popped fields to LoginMgr. A detect
 * packet is answered directly on the login link. Fields are popped in wire order, so the order of
 * the pop calls is the format. A RuntimeException while decoding is logged, and the raw body goes
 * to the link's onParseError.
 */
package com.sankuai.xm.login;

import com.sankuai.xm.protobase.ProtoLog;
import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Server packets of the login layer (LoginMgr.initUris) and what they carry after the header:
 * 196711 key exchange: rescode(int), isencrypt(byte); 196610/196613 login: rescode(int), uid(long),
 * passport, cookie, deviceData (strings); 196611 ping: uid(long), stamp(long); 196620 server time:
 * lstamp(long), sstamp(long); 196708 kick: uid(long), reason(int); 196623 logout: rescode(int);
 * 196621 detect: nothing, answered with 196622.
 */
public class LoginProtoHandler {
    private final LoginMgr mMgr;

    public LoginProtoHandler(LoginMgr mgr) {
        mMgr = mgr;
    }

    public void onProto(long sendStamp, int uri, byte[] body) {
        ProtoPacket p = new ProtoPacket();
        try {
            p.unmarshall(body);
            switch (uri) {
                case 196711:
                    // Java evaluates arguments left to right, so rescode is popped before the
                    // byte, as on the wire.
                    mMgr.onExchangeResult(p.popInt(), p.popByte());
                    break;
                case 196610:
                case 196613: {
                    int rescode = p.popInt();
                    long uid = p.popInt64();
                    String passport = p.popString16();
                    String cookie = p.popString16();
                    String deviceData = p.popString16();
                    // The last argument tells the two login answers apart: 1 for 196610, 2 for
                    // 196613.
                    mMgr.onLoginRes(rescode, uid, passport, cookie, deviceData, uri == 196610 ? 1 : 2);
                    break;
                }
                case 196611:
                    mMgr.onPing(p.popInt64(), p.popInt64());
                    break;
                case 196620:
                    mMgr.onQrySrvTimestampRes(p.popInt64(), p.popInt64());
                    break;
                case 196708:
                    mMgr.onKick(p.popInt64(), p.popInt());
                    break;
                case 196623:
                    // The logout rescode is never popped; onLogoff gets true whatever it holds.
                    mMgr.onLogoff(true);
                    break;
                case 196621: {
                    ProtoPacket res = new ProtoPacket();
                    res.setUri(196622);
                    // The reply is a bare header with uri 196622 and no body.
                    mMgr.getLoginLink().send(res.marshall());
                    break;
                }
                default:
                    ProtoLog.log("LoginProtoHandler.onProto, not handled uri=" + uri);
                    break;
            }
        } catch (RuntimeException e) {
            ProtoLog.error("LoginProtoHandler.onProto, uri=" + uri + ", e=" + e);
            mMgr.getLoginLink().onParseError(body);
        }
    }
}
