/*
 * Drives one encrypted connection to the login server through connect, key exchange, login by uid,
 * ping and logout. Callbacks from ProtoEncryptLink (onConnected, onData, onDisconnected, onTimer)
 * are mostly turned into tasks posted to ProtoHPWorker, and the LoginMgr updates happen in those
 * tasks. After a connect, onConnected posts ExchangeKeyTask, which sends the link's RC4 key
 * wrapped with RSA and arms a 10 000 ms exchange timer; onExchangeRes cancels that timer and posts
 * ConnectedTask. startLogin needs a connected link; it sends PLoginByUid and arms an 8000 ms login
 * timer that drives retries. mLinkId ties callbacks to the current link, so callbacks carrying
 * another id are dropped.
 */
package com.sankuai.xm.login;

import android.util.Base64;

import com.raltalix.qsapp.business.HuluKeyManager;
import com.raltalix.qsapp.statis.Statis;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetMonitor;
import com.sankuai.xm.login.env.EnvType;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.login.proto.PLoginByUid;
import com.sankuai.xm.login.proto.PLogout;
import com.sankuai.xm.login.proto.PPing;
import com.sankuai.xm.login.task.BaseTask;
import com.sankuai.xm.login.task.ProtoTask;
import com.sankuai.xm.proto.login.PExchangeReq;
import com.sankuai.xm.protobase.IProtoLinkHandler;
import com.sankuai.xm.protobase.ProtoEncryptLink;
import com.sankuai.xm.protobase.ProtoHPWorker;
import com.sankuai.xm.protobase.ProtoLPWorker;
import com.sankuai.xm.protobase.ProtoLog;
import com.sankuai.xm.protobase.utils.RSAUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

public class LoginLink implements ConnectHelper.ConnectCallBack, IProtoLinkHandler {
    /**
     * Wait in ms between sending PLogout and the logout check in onTimer; see sendLogOff.
     */
    private static final int LOG_OUT_INTERVAL = 3000;
    /**
     * Timer ids passed to mLink.addTimer/removeTimer and dispatched by the switch in onTimer.
     */
    public static final int TIMER_EXCHANGE = 2;
    public static final int TIMER_LOGIN = 1;
    public static final int TIMER_LOGOUT_CHECK = 5;
    /**
     * Cleared while ReconnectTask runs and set back on each of its exit paths; onReconnect starts
     * no second reconnect while it is false.
     */
    private boolean isStartReconnectAble = true;
    private String mIP;
    private ProtoEncryptLink mLink = null;
    /**
     * -1 means no link. Set from the link built in connect and compared with the id of each
     * onConnected/onDisconnected, so callbacks from an older link are ignored.
     */
    private int mLinkId = -1;
    private LoginMgr mLoginMgr = null;
    /**
     * Counts login timer expiries in one login attempt; only stopLogin resets it.
     */
    private int mLoginRetry;
    /**
     * True from startLogin until stopLogin; the login timer retries only while it is set.
     */
    private boolean mLogining = false;
    private int mPort = 0;
    /**
     * Built once in reconnect and posted again on each later reconnect, so the same task instance
     * is reused.
     */
    private ReconnectTask mReconTask = null;

    /**
     * Runs after the key exchange answer: tells LoginMgr the link is usable and cancels the
     * exchange timeout.
     */
    private class ConnectedTask extends BaseTask {
        private LoginMgr mMgr = null;

        ConnectedTask(LoginMgr loginMgr) {
            super("LoginLink.ConnectedTask");
            this.mMgr = loginMgr;
        }

        @Override
        public void run() {
            ProtoLog.log("LoginLink.ConnectedTask.run.");
            try {
                this.mMgr.onConnected();
                LoginLink.this.mLink.removeTimer(TIMER_EXCHANGE);
            } catch (Exception e) {
                ProtoLog.error("LoginLink.ConnectedTask.run, e=" + e.getMessage());
            }
        }
    }

    private class DisconnectedTask extends BaseTask {
        private LoginMgr mMgr = null;

        DisconnectedTask(LoginMgr loginMgr) {
            super("LoginLink.DisconnectedTask");
            this.mMgr = loginMgr;
        }

        @Override
        public void run() {
            ProtoLog.log("LoginLink.DisconnectedTask.run.");
            try {
                if (LoginLink.this.mLink != null) {
                    // A link that still reports connected is closed rather than having status set
                    // to 0 here; in every other case status goes to 0 directly.
                    if (LoginStatusMgr.isConnected()) {
                        LoginLink.this.mLink.close();
                    } else {
                        LoginStatusMgr.logicUpdateStatus(0);
                    }
                } else {
                    LoginStatusMgr.logicUpdateStatus(0);
                }
                this.mMgr.onDisconnected();
            } catch (Exception e) {
                ProtoLog.error("LoginLink.DisconnectedTask.run, e=" + e.getMessage());
                // Status is forced to 0 even when onDisconnected throws.
                LoginStatusMgr.logicUpdateStatus(0);
            }
        }
    }

    private class ExchangeKeyTask extends BaseTask {
        private LoginMgr mMgr = null;

        ExchangeKeyTask(LoginMgr loginMgr) {
            super("ExchangeKeyTask");
            this.mMgr = loginMgr;
        }

        @Override
        public void run() {
            super.run();
            try {
                // On success the exchange timer is armed; if onExchangeRes does not cancel it
                // within 10 000 ms, onTimer closes the link and takes the disconnect path.
                if (LoginLink.this.exchangeKey()) {
                    LoginLink.this.mLink.addTimer(TIMER_EXCHANGE, 10000);
                } else if (LoginStatusMgr.isConnected()) {
                    SError.setError(302);
                    LoginStatusMgr.logicUpdateStatus(6);
                } else {
                    DisconnectedTask task = new DisconnectedTask(LoginLink.this.mLoginMgr);
                    ProtoHPWorker.getInstance().post(task);
                }
            } catch (Exception e) {
                ProtoLog.error("LoginLink.ExchangeKeyTask.run, e=" + e.getMessage());
            }
        }
    }

    private class ReconnectTask extends BaseTask {
        private LoginMgr mLoginMgr = null;

        ReconnectTask(LoginMgr loginMgr) {
            super("LoginLink.ReconnectTask");
            this.mLoginMgr = loginMgr;
        }

        @Override
        public void run() {
            ProtoLog.log("LoginLink.ReconnectTask.run");
            try {
                LoginLink.this.isStartReconnectAble = false;
                // A link already connected or connecting is left alone, so a reconnect request
                // that overlaps a good connect does not tear it down.
                if (LoginStatusMgr.isConnectedOrConnecting()) {
                    ProtoLog.log("LoginLink.ReconnectTask.run, do nothing for status= " + LoginStatusMgr.logicCurrentStatus());
                    LoginLink.this.isStartReconnectAble = true;
                    return;
                }
                ProtoLog.log("LoginLink.ReconnectTask.run, really connect. ip=" + this.mLoginMgr.getLoginInfo().ip + ", port=" + this.mLoginMgr.getLoginInfo().port);
                // Closing first leaves mLink null, so connect always builds a fresh
                // ProtoEncryptLink.
                this.mLoginMgr.getLoginLink().close();
                // Develop package builds take host and port from the env object instead of the
                // fetched login info.
                if (LoginConfig.getInstance().getPackageEnvType() == EnvType.ENV_DEVELOP) {
                    this.mLoginMgr.getLoginLink().connect(this.mLoginMgr.getLoginInfo().env.getIp(), this.mLoginMgr.getLoginInfo().env.getPort());
                } else {
                    this.mLoginMgr.getLoginLink().connect(this.mLoginMgr.getLoginInfo().ip, this.mLoginMgr.getLoginInfo().port);
                }
                this.mLoginMgr.onConnecting();
                LoginLink.this.isStartReconnectAble = true;
            } catch (Exception e) {
                ProtoLog.error("LoginLink.ReconnectTask.run, e=" + e.getMessage());
                LoginLink.this.isStartReconnectAble = true;
            }
        }
    }

    public LoginLink(LoginMgr loginMgr) {
        this.mLoginMgr = loginMgr;
        // Registers this instance as ConnectHelper's callback as soon as it is built.
        ConnectHelper.getInstance().setConnectCallBack(this);
    }

    /**
     * Copies the current login ip and port into mIP/mPort, then posts the shared ReconnectTask;
     * the actual close and connect run in that task.
     */
    private void reconnect() {
        this.mIP = this.mLoginMgr.getLoginInfo().ip;
        this.mPort = this.mLoginMgr.getLoginInfo().port;
        if (this.mReconTask == null) {
            this.mReconTask = new ReconnectTask(this.mLoginMgr);
        }
        ProtoHPWorker.getInstance().post(this.mReconTask);
    }

    private void connect(String ip, int port) {
        ProtoLog.log("LoginLink.connect, ip/port=" + ip + ":" + port);
        // A new link is built unless the same ip and port is already connected. Example: connected
        // to A:443 and asked for A:80 opens a fresh link; asked for A:443 again, it just replays
        // onConnected with the current mLinkId, which starts a new key exchange.
        if (this.mLink == null || !LoginStatusMgr.isConnected() || !this.mIP.equals(ip) || this.mPort != port) {
            // Starts a new log file and session id; later sss, ser and lgst events read that id
            // back.
            logConnectEvent(ip, (short) port);
            this.mIP = ip;
            this.mPort = port;
            this.mLink = new ProtoEncryptLink(true, this, false);
            this.mLink.connect(ip, port);
            // Saved so the id checks in onConnected/onDisconnected accept this link.
            this.mLinkId = this.mLink.getLinkId();
        } else {
            ProtoLog.log("MSessLink.connect, already connected.");
            onConnected(this.mLinkId);
        }
    }

    /**
     * Logs a lgst event tagged with the session id set by the last logConnectEvent.
     */
    private void logLoginEvent(String passport, long uid) {
        String sessionId = LogReport.getInstance().getmCurrentSessionId();
        HashMap<String, Object> detailMap = new HashMap();
        detailMap.put("passpt", passport);
        detailMap.put("uid", Long.valueOf(uid));
        detailMap.put("sessionId", sessionId);
        LogReport.getInstance().logEvent("lgst", detailMap);
    }

    private void logConnectEvent(String host, short port) {
        LogReport.getInstance().setNewCurrLogFilePath();
        String session = UUID.randomUUID().toString();
        HashMap<String, Object> detailMap = new HashMap();
        detailMap.put("apn", NetMonitor.getAPNName(this.mLoginMgr.getSDK().getContext()));
        detailMap.put("host", host);
        detailMap.put("port", Short.valueOf(port));
        detailMap.put("sessionId", session);
        LogReport.getInstance().logEvent("sst", detailMap);
        LogReport.getInstance().setCurrentSessionId(session);
    }

    /**
     * Returns true only when the request was passed to send. The link's RC4 key is RSA-encrypted
     * with a public key loaded from HuluKeyManager; a null result leaves ret false.
     */
    private boolean exchangeKey() {
        boolean ret = false;
        if (this.mLink == null || !LoginStatusMgr.isConnected()) {
            ProtoLog.error("LoginLink.exchangeKey, mLink==null.");
        } else {
            try {
                PExchangeReq req = new PExchangeReq();
                req.keyType = 3;
                req.key = RSAUtils.encryptData(this.mLink.getRc4Key(), RSAUtils.loadPublicKey(HuluKeyManager.get(200)));
                if (req.key != null) {
                    req.extern = null;
                    send(req.marshall());
                    ret = true;
                    ProtoLog.log("LoginLink.exchangeKey");
                }
            } catch (Exception ex) {
                ProtoLog.error("LoginLink.exchangeKey, ex=" + ex.getMessage());
            }
        }
        return ret;
    }

    /**
     * Builds PLoginByUid from LoginMyInfo and sends it; it arms no timer, so the retries in
     * onTimer call it unchanged.
     */
    private void login() {
        ProtoLog.log("LoginLink.login. sdk version=1004003");
        if (this.mLink == null || !LoginStatusMgr.isConnected()) {
            LoginStatusMgr.logicUpdateStatus(0);
            ProtoLog.error("LoginLink.login, not connected.");
            return;
        }
        long uid = LoginMyInfo.getInstance().getUid();
        // A zero uid, as left by LoginMyInfo.clearAccount, records error 301, sets status 6 and
        // sends nothing.
        if (uid == 0) {
            ProtoLog.error("LoginLink.login myUid is 0");
            SError.setError(301);
            LoginStatusMgr.logicUpdateStatus(6);
            return;
        }
        PLoginByUid req = new PLoginByUid();
        req.setAppId(LoginMyInfo.getInstance().getAppId());
        req.uid = uid;
        req.os = (short) 1;
        req.sdkversion = 1004003;
        req.deviceId = LoginMyInfo.getInstance().getDevice();
        req.cookie = LoginMyInfo.getInstance().getCookie();
        req.version = LoginMyInfo.getInstance().getAppVersion();
        req.deviceType = 1;
        req.push_token = LoginMyInfo.getInstance().getToken();
        req.deviceData = LoginMyInfo.getInstance().getCurrentDeviceData();
        ProtoLog.log("LoginLink.login.PLoginByUid, device = " + req.deviceId + ",deviceData = " + req.deviceData);
        L.dObj(req);
        logLoginEvent("", uid);
        send(req.marshall());
        Statis.onIMLogin(1, -200);
    }

    /**
     * Sends PPing stamped with the current time. LoginMgr's last ping stamp is set here only while
     * it is still 0, so later pings leave it as is.
     */
    private boolean sendPing() {
        ProtoLog.log("LoginLink.sendPing()");
        PPing ping = new PPing();
        ping.setAppId(LoginMyInfo.getInstance().getAppId());
        ping.uid = LoginMyInfo.getInstance().getUid();
        ping.lstamp = System.currentTimeMillis();
        if (this.mLoginMgr.getLastPingStamp() == 0) {
            this.mLoginMgr.setLastPingStamp(System.currentTimeMillis());
        }
        // False when the link is missing or not connected, through send.
        return send(ping.marshall());
    }

    /**
     * With a link it closes it, removes the login and logout check timers and sets mLinkId to -1,
     * so late callbacks from that link fail the id check; with no link it only sets status 0.
     */
    public void close() {
        ProtoLog.log("LoginLink.close.");
        if (this.mLink != null) {
            this.mLink.close();
            this.mLink.removeTimer(TIMER_LOGIN);
            this.mLink.removeTimer(TIMER_LOGOUT_CHECK);
            this.mLink = null;
            this.mLinkId = -1;
            return;
        }
        LoginStatusMgr.logicUpdateStatus(0);
    }

    @Override
    public void onCloseConnect() {
        close();
    }

    @Override
    public void onConnected(int linkId) {
        // Status goes to 2 first, then to 5 if the id belongs to an older link.
        LoginStatusMgr.logicUpdateStatus(2);
        ProtoLog.log("LoginLink.onConnected. linkId=" + linkId + ", mLinkId=" + this.mLinkId);
        if (linkId != this.mLinkId) {
            ProtoLog.error("LoginLink.onConnected oldLinkID/newLinkID=" + linkId + "," + this.mLinkId);
            LoginStatusMgr.logicUpdateStatus(5);
            return;
        }
        String sessionId = LogReport.getInstance().getmCurrentSessionId();
        LogReport.getInstance().logEvent("sss", "sessionId", sessionId);
        // Key exchange is posted to the worker instead of running inside the link callback.
        ExchangeKeyTask exchangeKeyTask = new ExchangeKeyTask(this.mLoginMgr);
        ProtoHPWorker.getInstance().post(exchangeKeyTask);
    }

    @Override
    public void onConnecting(int linkId) {
        LoginStatusMgr.logicUpdateStatus(1);
    }

    @Override
    public void onData(int linkId, byte[] data) {
        // Each packet is wrapped with its arrival time in a ProtoTask for LoginMgr and handed to
        // the worker.
        ProtoHPWorker.getInstance().post(new ProtoTask(this.mLoginMgr, Calendar.getInstance().getTimeInMillis(), linkId, data));
    }

    @Override
    public void onDisconnected(int linkId) {
        // Status goes to 0 even for a stale id; only a matching id logs ser and posts
        // DisconnectedTask.
        LoginStatusMgr.logicUpdateStatus(0);
        ProtoLog.log("LoginLink.onDisconnected. linkId=" + linkId + ", mLinkId=" + this.mLinkId);
        if (linkId != this.mLinkId) {
            ProtoLog.error("LoginLink.onDisconnected oldLinkID/newLinkID=" + linkId + "," + this.mLinkId);
            return;
        }
        String sessionId = LogReport.getInstance().getmCurrentSessionId();
        LogReport.getInstance().logEvent("ser", "sessionId", sessionId);
        ProtoHPWorker.getInstance().post(new DisconnectedTask(this.mLoginMgr));
    }

    public void onExchangeRes() {
        // Cancelling TIMER_EXCHANGE keeps onTimer from treating the exchange as timed out.
        this.mLink.removeTimer(TIMER_EXCHANGE);
        ConnectedTask task = new ConnectedTask(this.mLoginMgr);
        ProtoHPWorker.getInstance().post(task);
    }

    @Override
    public void onIMError() {
        // Passes the pending SError code to LoginMgr and clears it.
        this.mLoginMgr.notifyIMError(SError.getAndRemoveError());
    }

    @Override
    public void onParseError(final byte[] data) {
        // Reporting runs on the low priority worker: the raw bytes are Base64 encoded (null data
        // gives a null packet) and logged as msgerr with the current uid.
        ProtoLPWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String content = null;
                if (data != null) {
                    content = new String(Base64.encode(data, 2));
                }
                HashMap<String, Object> detailMap = new HashMap();
                detailMap.put("uid", Long.valueOf(LoginMyInfo.getInstance().getUid()));
                detailMap.put("packet", content);
                ProtoLog.error("ServerError-->" + content);
                LogReport.getInstance().logEvent("msgerr", detailMap);
            }
        });
    }

    @Override
    public void onPing() {
        sendPing();
    }

    @Override
    public void onReconnect() {
        // Reconnects only with a network and when no ReconnectTask is mid-run; with no network it
        // just sets status 0.
        if (NetMonitor.hasNetwork(this.mLoginMgr.getSDK().getContext())) {
            if (this.isStartReconnectAble) {
                reconnect();
            } else {
                ProtoLog.error("LoginLink.onReconnect im retry connecting...");
            }
        } else {
            ProtoLog.error("LoginLink.onReconnect net available go to init IM Connection");
            LoginStatusMgr.logicUpdateStatus(0);
        }
    }

    @Override
    public void onTimer(int linkId, int id) {
        switch (id) {
            case TIMER_LOGIN:
                // Each expiry while mLogining counts one retry: counts 1 to 3 send login again,
                // count 4 clears all timers, closes the link and runs onDisconnected. An expiry
                // with mLogining false does nothing.
                if (this.mLogining) {
                    ProtoLog.log("LoginLink.onTimer. login retry, mRetry=" + this.mLoginRetry);
                    this.mLoginRetry++;
                    if (this.mLoginRetry <= 3) {
                        ProtoLog.log("LoginLink.onTimer, login retry, mRetry=" + this.mLoginRetry);
                        login();
                        return;
                    }
                    if (this.mLink != null) {
                        this.mLink.removeTimer(TIMER_LOGIN);
                        this.mLink.removeTimer(TIMER_EXCHANGE);
                        this.mLink.removeTimer(TIMER_LOGOUT_CHECK);
                        this.mLink.close();
                    }
                    // mLink.close() is called instead of close(), so mLinkId still matches and
                    // onDisconnected posts DisconnectedTask.
                    onDisconnected(linkId);
                    return;
                }
                return;
            case TIMER_EXCHANGE:
                // The exchange went unanswered for 10 000 ms: timers are cleared, the link is
                // closed and the disconnect path runs.
                if (this.mLink != null) {
                    this.mLink.removeTimer(TIMER_LOGIN);
                    this.mLink.removeTimer(TIMER_EXCHANGE);
                    this.mLink.removeTimer(TIMER_LOGOUT_CHECK);
                    this.mLink.close();
                }
                onDisconnected(linkId);
                return;
            case TIMER_LOGOUT_CHECK:
                // Logout not confirmed within LOG_OUT_INTERVAL while a uid is still set: LoginMgr
                // logs off with false.
                if (LoginMyInfo.getInstance().getUid() > 0) {
                    L.d("LoginLink.onTimer, onlogout timeout!");
                    this.mLoginMgr.onLogoff(false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void refetchLoginIp() {
        // Asks LoginMgr for a new login address only when a network is present.
        if (NetMonitor.hasNetwork(this.mLoginMgr.getSDK().getContext())) {
            this.mLoginMgr.refetchLoginIp();
        }
    }

    public void removeLogoutTimer() {
        if (this.mLink != null) {
            this.mLink.removeTimer(TIMER_LOGOUT_CHECK);
        }
    }

    public boolean send(byte[] data) {
        // data must not be null, since its length is read here.
        return send(data, 0, data.length);
    }

    /**
     * Encrypts and sends the begin/length slice only on a connected link; otherwise status goes to
     * 0 and false is returned.
     */
    public boolean send(byte[] data, int begin, int length) {
        boolean ret = false;
        if (this.mLink == null) {
            LoginStatusMgr.logicUpdateStatus(0);
            ProtoLog.error("LoginLink.send, mLink==null, len=" + length);
        } else if (LoginStatusMgr.isConnected()) {
            this.mLink.sendWithEncrypt(data, begin, length);
            ret = true;
        } else {
            LoginStatusMgr.logicUpdateStatus(0);
            ProtoLog.error("LoginLink.send, mLink disconnected");
        }
        return ret;
    }

    public void sendFastPing() {
        sendPing();
    }

    public boolean sendLogOff() {
        boolean sent = false;
        ProtoLog.log("LoginLink.sendLogOff()");
        PLogout logOut = new PLogout();
        logOut.uid = LoginMyInfo.getInstance().getUid();
        if (send(logOut.marshall())) {
            // Removed and added again, so a repeated logoff restarts the 3000 ms wait.
            this.mLink.removeTimer(TIMER_LOGOUT_CHECK);
            this.mLink.addTimer(TIMER_LOGOUT_CHECK, LOG_OUT_INTERVAL);
            sent = true;
        }
        return sent;
    }

    /**
     * Needs a connected link; sends the first login at once and arms the 8000 ms login timer used
     * for retries. Returns true once login() has run, even if login() stopped early for a zero
     * uid.
     */
    public boolean startLogin() {
        boolean ret = false;
        ProtoLog.log("LoginLink.startLogin");
        if (this.mLink == null || !LoginStatusMgr.isConnected()) {
            ProtoLog.error("LoginLink.startLogin, mLink==null.");
        } else {
            login();
            this.mLink.addTimer(TIMER_LOGIN, 8000);
            this.mLogining = true;
            ret = true;
        }
        return ret;
    }

    /**
     * Cancels the login timer and resets the retry count, so the next startLogin gets three new
     * retries.
     */
    public void stopLogin() {
        if (this.mLink != null) {
            this.mLink.removeTimer(TIMER_LOGIN);
        }
        this.mLogining = false;
        this.mLoginRetry = 0;
    }

    public void useCipher(boolean encrypt) {
        // Has no effect when there is no link.
        if (this.mLink != null) {
            this.mLink.useCipher(encrypt);
        }
    }

    @Override
    public void reTryLogin() {
        // Reads and clears the pending SError code: 200 sets status 5, 201 first refetches the
        // login ip and then sets status 5, 202 runs key exchange again, and other codes are only
        // logged.
        int error = SError.getAndRemoveError();
        switch (error) {
            case 200:
                LoginStatusMgr.logicUpdateStatus(5);
                return;
            case 201:
                refetchLoginIp();
                LoginStatusMgr.logicUpdateStatus(5);
                return;
            case 202:
                ProtoHPWorker.getInstance().post(new ExchangeKeyTask(this.mLoginMgr));
                return;
            default:
                ProtoLog.error("LoginLink.reTryLogin sError status error status=" + error);
                return;
        }
    }
}
