/*
 * Manages one client's login session: it owns the link, protocol handler and resender, tracks the
 * network type and ping time, and keeps a server-minus-local clock offset. Public calls mostly
 * post tasks onto the high-priority, low-priority or plain protocol workers instead of acting on
 * the caller's thread. Link and protocol callbacks (onConnected, onLoginRes, onKick, onProto and
 * others) update the status held by LoginStatusMgr. They then notify every listener in the SDK map
 * first and the other map second. Listeners are added through register. The constructor must
 * create mLoginInfo before calling setTestMode, which also starts an address test through testLbs.
 */
package com.sankuai.xm.login;

import android.text.TextUtils;
import android.util.Base64;

import com.raltalix.qsapp.statis.Statis;
import com.raltalix.qsapp.utils.NetMonitor;
import com.sankuai.xm.login.data.LoginIPInfos;
import com.sankuai.xm.login.env.EnvType;
import com.sankuai.xm.login.env.PackageEnv;
import com.sankuai.xm.login.env.PackageEnvFactory;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.login.proto.PAddr;
import com.sankuai.xm.login.proto.PQrySrvTimestamp;
import com.sankuai.xm.login.proto.PSendReq;
import com.sankuai.xm.login.task.DnsTestTask;
import com.sankuai.xm.login.task.LoginTask;
import com.sankuai.xm.login.task.LoginUpdateTokenTask;
import com.sankuai.xm.login.task.SendPeerTask;
import com.sankuai.xm.login.task.SendTask;
import com.sankuai.xm.login.task.SendTransDestTask;
import com.sankuai.xm.login.task.SendTransTask;
import com.sankuai.xm.login.util.LoginSharedPreference;
import com.sankuai.xm.protobase.ProtoHPWorker;
import com.sankuai.xm.protobase.ProtoLPWorker;
import com.sankuai.xm.protobase.ProtoLog;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.HashMap;
import java.util.HashSet;

public class LoginMgr {
    /**
     * One hour in milliseconds (3,600,000), used both as the delay and the minimum age for the
     * repeating server-time query.
     */
    private final static int CYCLE_QUERY_INTERVAL = 60 * 60 * 1000;
    /**
     * Static, so it is shared by every instance; it guards needCreateNetChangeTask and the
     * mNetType swap made by NetChangeTask.
     */
    private static Object changLock = new Object();
    private LoginSDK mSDK = null;
    private LoginInfo mLoginInfo = null;
    private LoginLink mLoginLink = null;
    private LoginProtoHandler mProtoHandler = null;
    private LoginResender mResender = null;
    private int mNetType = 0;
    private int mMsgSeq = 1;
    private long mLastLoginStamp = 0;
    private long mLastPingStamp = 0;
    /**
     * Server clock minus local clock in ms; restored from preferences at construction, rewritten
     * by onQrySrvTimestampRes and persisted by saveServerDelta.
     */
    private long mSStampDelta = 0;
    /**
     * Half round-trip of the last accepted time sample; 0 means there is no sample yet, so the
     * next valid reply is taken as is.
     */
    private long mLastDelay = 0;
    /**
     * Index into the relogin delay table; relogin raises it after each attempt and a successful
     * login sets it back to 0.
     */
    private int mRetry = 0;
    /**
     * Count of consecutive rejected time replies, used to pick the retry spacing in
     * getRetryInterval.
     */
    private int mQrySrvStampRetry = 0;
    private PackageEnv mEnv;
    /**
     * Listeners registered with isAdd false, each with the URI set it wants from onProto; notified
     * after mSDKCallbacksMap.
     */
    private HashMap<LoginSDK.ILoginListener, HashSet<Integer>> mCallbacksMap = new HashMap<LoginSDK.ILoginListener, HashSet<Integer>>();
    /**
     * Listeners registered with isAdd true; every event fan-out visits this map first.
     */
    private HashMap<LoginSDK.ILoginListener, HashSet<Integer>> mSDKCallbacksMap = new HashMap<LoginSDK.ILoginListener, HashSet<Integer>>();

    private HashSet<Integer> mUris = new HashSet<Integer>();
    /**
     * True while no NetChangeTask is pending; notifyNetChange clears it and the task sets it
     * again.
     */
    private boolean needCreateNetChangeTask = true;
    /**
     * The hourly repeating time-query task; created at most once per instance so repeated logins
     * do not start extra loops.
     */
    private QueryServerStampTask mQrySStampTask = null;

    /**
     * The order matters: mLoginInfo must exist before setTestMode, because setTestMode hands it
     * the package environment and then runs testLbs.
     */
    public LoginMgr(LoginSDK sdk, int netType, EnvType testMode) {
        mSDK = sdk;
        mLoginInfo = new LoginInfo();
        mLoginLink = new LoginLink(this);
        mProtoHandler = new LoginProtoHandler(this);
        mResender = new LoginResender(this);
        mNetType = netType;
        setTestMode(testMode);
        initUris();
        mSStampDelta = LoginSharedPreference.getInstance().getLong("LAST_DELTA_TIME", 0);
    }

    public LoginSDK getSDK() {
        return mSDK;
    }

    public int getMsgSeq() {
        return mMsgSeq;
    }

    public void setMsgSeq(int msgSeq) {
        mMsgSeq = msgSeq;
    }

    public int getVersion() {
        return 0;
    }

    public int getIspType() {
        return 0;
    }

    public int getNetType() {
        return mNetType;
    }

    public long getLastLoginStamp() {
        return mLastLoginStamp;
    }

    public long getLastPingStamp() {
        return mLastPingStamp;
    }

    /**
     * Locks on this, the same monitor used by setLoginInfo and the mRetry updates.
     */
    public void setLastPingStamp(long stamp) {
        synchronized (this) {
            mLastPingStamp = stamp;
        }
    }

    public LoginLink getLoginLink() {
        return mLoginLink;
    }

    public LoginProtoHandler getProtoHandler() {
        return mProtoHandler;
    }

    public LoginResender getResender() {
        return mResender;
    }

    public LoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    /**
     * Updates ip and port under one lock so that readers synchronizing on this never see a new ip
     * with an old port.
     */
    public void setLoginInfo(String ip, short port) {
        synchronized (this) {
            mLoginInfo.ip = ip;
            mLoginInfo.port = port;
        }
    }

    /**
     * Reads the type from LoginConfig, where setTestMode stores it, not from mEnv.
     */
    public EnvType getTestMode() {
        return LoginConfig.getInstance().getPackageEnvType();
    }


    public void setMyNick(String nick) {
        LoginMyInfo.getInstance().setNick(nick);
    }

    void setToken2(String token) {
        LoginMyInfo.getInstance().setToken(token);
    }

    /**
     * The send runs later as a SendTask on the high-priority worker, so the bytes leave in posting
     * order with other high-priority tasks.
     */
    private void sendBytes(byte[] bytes) {
        SendTask task = new SendTask(this, bytes);
        ProtoHPWorker.getInstance().post(task);
    }

    /**
     * Closes the link and clears the ping time only when the status is neither 3 nor 4; otherwise
     * it only logs. relogin reaches the link only through here.
     */
    private void closeLoginLink() {
        if (!LoginStatusMgr.logicEqualsCurSts(3) &&
                !LoginStatusMgr.logicEqualsCurSts(4)) {
            mLoginLink.close();
            setLastPingStamp(0);
        } else {
            ProtoLog.error("LoginMgr.loginInner, current status=" + LoginStatusMgr.logicCurrentStatus());
        }
    }
    
    // Maps a login result code to the SDK error code
    private void analyzeError(int rescode) {

        ProtoLog.error("LoginMgr.analyzeError login error-->" + rescode);
        // Groups codes into four SDK errors: for example 25 gives 201, 1000 gives 300, 27 gives
        // 202, and any unlisted code such as 3 falls through to 200.
        switch (rescode) {
            case 2:
            case 14:
            case 25:
            case 26:
                SError.setError(201);
                break;
            case 7:
            case 15:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 24:
            case 1000:
                SError.setError(300);
                break;
            case 27:
                SError.setError(202);
                break;
            default:
                SError.setError(200);
                break;
        }
    }

    public void notifyAppForeground() {
        sendFastPing();
    }

    /**
     * Only the timestamp is kept; the version argument is just logged.
     */
    void onPing(long version, long timestamp) {
        ProtoLog.log("LoginMgr.onPing-->uid/stamp=" + version + "," + timestamp);
        setLastPingStamp(timestamp);
    }

    // URIs handled by the login proto handler itself
    private void initUris() {
        // Packets with these URIs go to LoginProtoHandler from onProto, in addition to any
        // listener that also asked for them.
        mUris.add(196613);
        mUris.add(196610);
        mUris.add(196708);
        mUris.add(196611);
        mUris.add(196621);
        mUris.add(196620);
        mUris.add(196710);
        mUris.add(196711);
        mUris.add(196623);
    }

    /**
     * The resender is cleared first so queued requests are not resent. Error 303 and status 6 are
     * set before listeners run, so they already see the new status.
     */
    void onKick(long uid, int rescode) {
        ProtoLog.log("LoginMgr.onKick, uid=" + uid + ", reason=" + rescode);
        mResender.clear();
        SError.setError(303);
        LoginStatusMgr.logicUpdateStatus(6);

        for (LoginSDK.ILoginListener listener : mSDKCallbacksMap.keySet()) {
            if (listener != null) {
                listener.onKickoff(uid, rescode);
            }
        }
        for (LoginSDK.ILoginListener listener : mCallbacksMap.keySet()) {
            if (listener != null) {
                listener.onKickoff(uid, rescode);
            }
        }
    }

    /**
     * Encryption is switched on only when the result is 0 and the server flags it; onExchangeRes
     * is called in every case, even on failure.
     */
    void onExchangeResult(int rescode, byte isencrypt) {
        ProtoLog.log("LoginMgr.onExchangeRes, rescode=" + rescode + ", isencrypt=" + isencrypt);
        if (rescode == 0 && isencrypt != 0) {
            mLoginLink.useCipher(true);
        }
        mLoginLink.onExchangeRes();
    }

    /**
     * On success it stores the identity, sets status 4, starts clock sync, refreshes the token,
     * resets the retry count and caches the address. On failure it records the mapped error and
     * sets status 6. Listeners are notified last in both cases, without passport or logintype.
     */
    public void onLoginRes(int rescode, long uid, String passport, String cookie, String deviceData, int logintype) {
        ProtoLog.log("LoginMgr.onLoginRes, res=" + rescode + ", uid=" + uid + ", ip=" + mLoginInfo.ip + ", port=" + mLoginInfo.port);
        Statis.onIMLogin(logintype, rescode);
        if (rescode == 0) {
            LoginMyInfo.getInstance().setUid(uid);
            LoginMyInfo.getInstance().setCookie(cookie);
            LoginMyInfo.getInstance().setPassport(passport);
            LoginMyInfo.getInstance().setLastDeviceData(deviceData);
            mLoginLink.stopLogin();
            LoginStatusMgr.logicUpdateStatus(4);
            // The server time is queried at once, then by one-shot tasks after 1 and 3 minutes.
            // These tasks query only if status is still 4 and that much time has passed since
            // mLastLoginStamp.
            queryServerStamp();

            ProtoLPWorker.getInstance().post(new QueryServerStampTask(60 * 1000, false), 60 * 1000);
            ProtoLPWorker.getInstance().post(new QueryServerStampTask(3 * 60 * 1000, false), 3 * 60 * 1000);

            if (mQrySStampTask == null) {
                mQrySStampTask = new QueryServerStampTask(CYCLE_QUERY_INTERVAL, true);
                ProtoLPWorker.getInstance().post(mQrySStampTask, CYCLE_QUERY_INTERVAL);
            }
            
            // Set after the delayed tasks are posted but long before they run; their age check
            // compares against this value.
            mLastLoginStamp = System.currentTimeMillis();

            updateToken();
            synchronized (this) {
                mRetry = 0;
            }

            // Cached under keys suffixed with the environment type; useLastLoginIP and testLbs
            // read these keys back.
            LoginSharedPreference.apply(LoginSharedPreference.getInstance().edit().putString("DX_SDK_LOGIN_IP_" + mEnv.getType(), mLoginInfo.ip));
            LoginSharedPreference.apply(LoginSharedPreference.getInstance().edit().putInt("DX_SDK_LOGIN_PORT_" + mEnv.getType(), mLoginInfo.port));

            String sessionId = LogReport.getInstance().getmCurrentSessionId();
            LogReport.getInstance().logEvent("lgss", "sessionId", sessionId);
        } else {
            analyzeError(rescode);
            LoginStatusMgr.logicUpdateStatus(6);
            mLoginLink.stopLogin();
        }

        if (mSDKCallbacksMap != null && !mSDKCallbacksMap.isEmpty()) {
            for (LoginSDK.ILoginListener listener : mSDKCallbacksMap.keySet()) {
                if (listener != null) {
                    listener.onLoginRes(rescode, uid, cookie, deviceData);
                }
            }
        }

        if (mCallbacksMap != null && !mCallbacksMap.isEmpty()) {
            for (LoginSDK.ILoginListener listener : mCallbacksMap.keySet()) {
                if (listener != null) {
                    listener.onLoginRes(rescode, uid, cookie, deviceData);
                }
            }
        } else {
            // Reached when the map is empty as well as when it is null.
            ProtoLog.log("LoginMgr.onLoginRes, mCallbacksMap = null, res=" + rescode + ", uid=" + uid + ", ip=" + mLoginInfo.ip + ", port=" + mLoginInfo.port);
        }
    }
    
    /**
     * Each listener whose URI set contains the URI gets the packet, SDK map first, then the other
     * map, then the internal handler for URIs in mUris. One packet can reach several consumers,
     * and ret records whether any did.
     */
    public void onProto(long sendStamp, int uri, byte[] body) {
        ProtoLog.error("LoginMgr.onProto, uri=" + uriToString(uri) + "###stamp-->" + sendStamp);
        boolean ret = false;
        for (LoginSDK.ILoginListener listener : mSDKCallbacksMap.keySet()) {
            if (listener != null) {
                HashSet<Integer> uris = mSDKCallbacksMap.get(listener);
                if (uris != null && uris.contains(uri)) {
                    listener.onProto(uri, body);
                    ret = true;
                }
            }
        }

        for (LoginSDK.ILoginListener listener : mCallbacksMap.keySet()) {
            if (listener != null) {
                HashSet<Integer> uris = mCallbacksMap.get(listener);
                if (uris != null && uris.contains(uri)) {
                    listener.onProto(uri, body);
                    ret = true;
                }
            }

        }
        if (mUris.contains(uri)) {
            getProtoHandler().onProto(sendStamp, uri, body);
            ret = true;
        }
        if (!ret) {
            // Nobody consumed the packet: report it
            String msg = null;
            if (body != null) {
                // NO_WRAP keeps the Base64 text on one line; a null body leaves the packet field
                // null.
                msg = new String(Base64.encode(body.clone(), Base64.NO_WRAP));
            }
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("uid", LoginMyInfo.getInstance().getUid());
            param.put("packet", msg);
            LogReport.getInstance().logEvent("msgerr", param);
        }
    }

    // Readable description of a protocol URI for logging
    private String uriToString(int uri) {
        // Unlisted URIs yield "unknown" followed by the decimal value, for example "unknown5".
        String desc;
        switch (uri) {
            case 131073:
                desc = "\u83b7\u53d6LVS\u8bf7\u6c42:URI_LVS_REQ";
                break;
            case 196609:
                desc = "\u767b\u5f55:URI_LOGIN_BY_UID";
                break;
            case 196610:
                desc = "\u8fd4\u56deLogin\u5730\u5740:URI_LOGIN_BY_UID_RES";
                break;
            case 196611:
                desc = "Ping";
                break;
            case 196612:
                desc = "\u5bc6\u7801\u767b\u5f55:URI_LOGIN_BY_PASSPORT";
                break;
            case 196613:
                desc = "\u5bc6\u7801\u767b\u5f55\u8fd4\u56de:URI_LOGIN_BY_PASSPORT_RES";
                break;
            case 196618:
                desc = "\u767b\u51fa:URI_LOGOUT";
                break;
            case 196619:
                desc = "\u5bf9\u65f6:URI_LOGIN_QRYSRVTIMESTAMP";
                break;
            case 196620:
                desc = "\u5bf9\u65f6\u8fd4\u56de:URI_LOGIN_QRYSRVTIMESTAMPRES";
                break;
            case 196621:
                desc = "\u8be2\u95ee\u662f\u5426\u65ad\u5f00[\u5982\u679c\u4e0d\u54cd\u5e94,\u5219\u88ab\u670d\u52a1\u5668\u65ad\u5f00]:URI_DETECT";
                break;
            case 196622:
                desc = "\u54cd\u5e94\u65ad\u7ebf\u8be2\u95ee[\u5ba2\u6237\u7aef\u53d1\u9001]:URI_DETECTRES";
                break;
            case 196623:
                desc = "\u767b\u51fa:URI_LOGOUTRES";
                break;
            case 196708:
                desc = "\u88ab\u8e22:URI_KICK";
                break;
            case 196710:
                desc = "\u4ea4\u6362\u6570\u636e\u8bf7\u6c42:URI_PEXCHANGREQ";
                break;
            case 196711:
                desc = "\u4ea4\u6362\u6570\u636e\u54cd\u5e94:URI_PEXCHANGRES";
                break;
            case 26279937:
                desc = "URI_IM_SEND_MSG";
                break;
            case 26279938:
                desc = "URI_IM_SEND_MSG_RES";
                break;
            case 26279939:
                desc = "URI_IM_SEND_GROUP_MSG";
                break;
            case 26279940:
                desc = "URI_IM_SEND_GROUP_MSG_RES";
                break;
            case 26279941:
                desc = "URI_IM_ACK_MSG";
                break;
            case 26279943:
                desc = "URI_IM_DELETE_MSG";
                break;
            case 26279944:
                desc = "URI_IM_DELETE_MSG_RES";
                break;
            case 1966080004:
                desc = "\u4e0a\u884cim\u6d88\u606f:URI_UNI_TRANSUP";
                break;
            case 1966080006:
                desc = "\u4e0a\u884c\u6587\u5b57\u6d88\u606f:URI_UNI_TRANSP2P";
                break;
            case 1966080007:
                desc = "URI_UNI_TRANSUPGRP";
                break;
            case 1966080009:
                desc = "URI_UNI_TRANSPLATDEST";
                break;
            default:
                desc = "unknown" + uri;
                break;
        }
        return desc;
    }

    void notifyIMError(int error) {
        for (LoginSDK.ILoginListener listener : mSDKCallbacksMap.keySet()) {
            if (listener != null) {
                listener.onIMError(error);
            }
        }

        for (LoginSDK.ILoginListener listener : mCallbacksMap.keySet()) {
            if (listener != null) {
                listener.onIMError(error);
            }
        }
    }

    /**
     * Debounces changes: the first one posts a NetChangeTask with a 5000 ms delay and clears the
     * flag. Later changes before it runs are only logged, and the task keeps the net type read
     * first. mNetType still holds the old value here, so the report is "ne" for 0 to connected,
     * "ns" for another connected type, and "nd" when the new type is 0.
     */
    public void notifyNetChange() {
        int newNetType = NetMonitor.getCurrentNetworkStatus(getSDK().getContext());
        synchronized (changLock) {
            if (needCreateNetChangeTask) {
                NetChangeTask task = new NetChangeTask(newNetType);
                ProtoHPWorker.getInstance().post(task, 5000);
                needCreateNetChangeTask = false;
            }
            ProtoLog.log("LoginMgr.notifyNetChange,oldnet/net=" + mNetType + "/" + newNetType);
        }
        HashMap<String, Object> param = new HashMap<String, Object>();
        if (newNetType != 0 && mNetType == 0) {
            param.put("net", newNetType);
            LogReport.getInstance().logEvent("ne", param);
        } else if (newNetType != 0) {
            param.put("net", newNetType);
            LogReport.getInstance().logEvent("ns", param);
        } else {
            LogReport.getInstance().logEvent("nd");
        }
    }

    /**
     * mLastDelay is set to 0 so that the reply to this query, which arrives later, is accepted
     * without comparison to the pre-change sample.
     */
    public void notifySysTimeChange() {
        ProtoLog.log("LoginMgr.notifySysTimeChange,time:" + System.currentTimeMillis());
        queryServerStamp();
        mLastDelay = 0;
    }

    /**
     * When not connected, listeners are told at once with send false and the result is true;
     * otherwise the result is whatever sendLogOff reports.
     */
    private boolean logout() {
        boolean result;
        if (!LoginStatusMgr.isConnected()) {
            ProtoLog.log("LoginSDK.logoff, not connected yet.");
            onLogoff(false);
            result = true;
        } else {
            result = mLoginLink.sendLogOff();
        }
        return result;
    }

    public boolean logoff() {
        return logout();
    }

    /**
     * Returns false only when both uid and cookie equal the stored ones (TextUtils.equals treats
     * two nulls as equal); it starts no login itself.
     */
    public boolean forceLogin(long newUid, String newCookie) {
        boolean sway = true;
        if (newUid == LoginMyInfo.getInstance().getUid() && TextUtils.equals(newCookie, LoginMyInfo.getInstance().getCookie())) {
            sway = false;
        }
        return sway;
    }

    /**
     * The status check runs later on the high-priority worker, not on the caller's thread.
     * forceLogin true closes the link even during status 3 or 4.
     */
    public void login(final boolean forceLogin) {

        ProtoHPWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (forceLogin || (!LoginStatusMgr.logicEqualsCurSts(3) && !LoginStatusMgr.logicEqualsCurSts(4))) {
                    // The cached address is chosen before the link is closed, so the next
                    // connection attempt can use it.
                    useLastLoginIP();
                    mLoginLink.close();
                    setLastPingStamp(0);
                } else {
                    ProtoLog.error("LoginMgr.login, status==LOGINING, status=" + LoginStatusMgr.logicCurrentStatus());
                }
            }
        });
    }

    public void onConnecting() {
        ProtoLog.log("LoginMgr.onConnecting, status=" + LoginStatusMgr.logicCurrentStatus());

        for (LoginSDK.ILoginListener listener : mSDKCallbacksMap.keySet()) {
            if (listener != null) {
                listener.onConnecting();
            }
        }

        for (LoginSDK.ILoginListener listener : mCallbacksMap.keySet()) {
            if (listener != null) {
                listener.onConnecting();
            }
        }
    }

    public void onDisconnected() {
        ProtoLog.log("LoginMgr.onDisconnected, status=" + LoginStatusMgr.logicCurrentStatus());
        setLastPingStamp(0);

        for (LoginSDK.ILoginListener listener : mSDKCallbacksMap.keySet()) {
            if (listener != null) {
                listener.onDisconnected();
            }
        }

        for (LoginSDK.ILoginListener listener : mCallbacksMap.keySet()) {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * Ignored during status 4 or 3. Otherwise the LoginTask is posted with the current uid before
     * listeners are notified, but it runs afterwards on the worker.
     */
    public void onConnected() {
        ProtoLog.log("LoginMgr.onConnected, status=" + LoginStatusMgr.logicCurrentStatus());
        if (LoginStatusMgr.logicEqualsCurSts(4) || LoginStatusMgr.logicEqualsCurSts(3)) {
            ProtoLog.error("LoginMgr.onConnected, invalid status=" + LoginStatusMgr.logicCurrentStatus());
            return;
        }

        setLastPingStamp(0);
        LoginTask task = new LoginTask(this, LoginMyInfo.getInstance().getUid());
        ProtoHPWorker.getInstance().post(task);

        for (LoginSDK.ILoginListener listener : mSDKCallbacksMap.keySet()) {
            if (listener != null) {
                listener.onConnected();
            }
        }

        for (LoginSDK.ILoginListener listener : mCallbacksMap.keySet()) {
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    /**
     * Listeners run before the logout timer is removed and before error 304 and status 6 are set,
     * so they see the previous status.
     */
    void onLogoff(boolean send) {
        ProtoLog.log("LoginMgr.onLogoff, send=" + send);
        
        for (LoginSDK.ILoginListener listener : mSDKCallbacksMap.keySet()) {
            if (listener != null) {
                listener.onLogoff(send);
            }
        }

        for (LoginSDK.ILoginListener listener : mCallbacksMap.keySet()) {
            if (listener != null) {
                listener.onLogoff(send);
            }
        }
        mLoginLink.removeLogoutTimer();
        SError.setError(304);
        LoginStatusMgr.logicUpdateStatus(6);
    }

    /**
     * The delay is taken from mRetry when posting, and the count is raised only after the close
     * runs. For example, mRetry 0 waits 2000 ms and mRetry 3 waits 15000 ms.
     */
    public void relogin() {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                closeLoginLink();
                synchronized (LoginMgr.this) {
                    ++mRetry;
                }
            }
        }, getRetryDelay());

    }

    public void send(byte[] bytes) {
        sendBytes(bytes);
    }

    public void sendTransDest(long targetId, byte[] data) {
        SendTransDestTask task = new SendTransDestTask(this, targetId, data);
        ProtoHPWorker.getInstance().post(task);
    }

    /**
     * The uid is captured when this is called, not when the task runs.
     */
    public void sendTransUp(short businessType, byte[] data) {
        SendTransTask task = new SendTransTask(this, businessType, LoginMyInfo.getInstance().getUid(), data);
        ProtoHPWorker.getInstance().post(task);
    }

    /**
     * Marshalling happens on the caller's thread; only the byte send is deferred.
     */
    public void sendLogin(int seq, int uri, int rescode, byte[] data) {
        PSendReq req = new PSendReq(seq, uri, rescode, data);
        sendBytes(req.marshall());
    }

    public void sendPeer(int fromId, int codeType, byte[] data) {
        SendPeerTask task = new SendPeerTask(this, fromId, codeType, data);
        ProtoHPWorker.getInstance().post(task);
    }

    // The address is stored with the first octet in the lowest byte
    private String ipToString(int value) {
        return String.valueOf(value & 0xFF) + '.' + (value >> 8 & 0xFF) + '.' + (value >> 16 & 0xFF) + '.' + (value >> 24 & 0xFF);
    }

    /**
     * The cached address replaces the current one only while the current one still equals the
     * environment default. The cache must hold a non-empty ip and a non-zero port; an address set
     * by refetchLoginIp is kept.
     */
    private void useLastLoginIP() {

        EnvType envType = mLoginInfo.env.getType();
        String ip = LoginSharedPreference.getInstance().getString("DX_SDK_LOGIN_IP_" + envType, "");
        int port = LoginSharedPreference.getInstance().getInt("DX_SDK_LOGIN_PORT_" + envType, 0);

        if (mLoginInfo.ip.equals(mLoginInfo.env.getIp()) && mLoginInfo.port == mLoginInfo.env.getPort()) {
            if (ip != null && !TextUtils.isEmpty(ip) && port != 0) {
                setLoginInfo(ip, (short) port);
            }
        } else {
            ProtoLog.log("LoginMgr.useLastLoginIP, finish test lvs");
        }
    }

    private void updateToken() {

        // Sends the current uid, app id, push id, cookie and token as one task, read at the moment
        // of the call.
        LoginUpdateTokenTask task = new LoginUpdateTokenTask(LoginMyInfo.getInstance().getUid(), LoginMyInfo.getInstance().getAppId(), LoginMyInfo.getInstance().getPushid(),
                 LoginMyInfo.getInstance().getCookie(), LoginMyInfo.getInstance().getToken());
        ProtoHPWorker.getInstance().post(task);
    }

    /**
     * mRetry 0 to 7 index the table (2 s, 5 s, 10 s, 15 s, 30 s, 1 min, 2 min, 5 min); for example
     * mRetry 4 gives 30000. From 8 on it stays at 5 minutes.
     */
    private int getRetryDelay() {
        if (mRetry <= 7) {
            int[] delayArray = new int[] {
                    2000, 5000, 10000, 15000, 30000, 60000, 2 * 60 * 1000, 5 * 60 * 1000
            };
            return delayArray[mRetry];
        } else {
            return 5 * 60 * 1000;
        }
    }

    /**
     * Counts 1–2 wait 500 ms, 3–4 wait 5000, 5–9 wait 10000, and 10 or more wait 60000. The caller
     * increments first, so the first retry uses 500 ms.
     */
    private int getRetryInterval(int times) {
        int t = 500;
        if (times > 2 && times < 5) {
            t = 5000;
        } else if (times >= 5 && times < 10) {
            t = 10000;
        } else if (times >= 10) {
            t = 1000 * 60;
        }
        return t;
    }

    /**
     * Only the delta is written, under LAST_DELTA_TIME, which the constructor reads back.
     */
    private void saveServerDelta(long delta, long delay) {
        LoginSharedPreference.apply(LoginSharedPreference.getInstance().edit().putLong("LAST_DELTA_TIME", delta));
    }

    void onQrySrvTimestampRes(long myStamp, long serverStamp) {
        // Half the round trip since myStamp. Integer division makes a round trip under 2 ms give
        // 0, which is then rejected as invalid.
        long delay = (System.currentTimeMillis() - myStamp) / 2;
        if (delay > 0 && delay < 5 * 1000) {
            mQrySrvStampRetry = 0;
            ProtoLog.log("LoginMgr.onQrySrvTimestampRes, delay=" + delay + ", lastDeltaT=" + mSStampDelta + ", last=" + mLastDelay + ", lstamp=" + myStamp + ", sstamp=" + serverStamp);
            if (mLastDelay != 0) {
                // A reply more than 100 ms faster replaces the sample; one within ±100 ms is
                // averaged; a slower one leaves delta and delay unchanged, though the delta is
                // saved again. For example, with last 300: 150 replaces it, 350 averages to 325,
                // and 500 is ignored.
                if ((delay + 100) < mLastDelay) {
                    mSStampDelta = serverStamp - myStamp - delay;
                    mLastDelay = delay;
                } else if (delay >= (mLastDelay - 100) && delay <= (mLastDelay + 100)) {
                    delay = (delay + mLastDelay) / 2;
                    mSStampDelta = serverStamp - myStamp - delay;
                    mLastDelay = delay;
                }
            } else {
                // For example myStamp 10000, reply at 10200 gives delay 100; with serverStamp
                // 50000 the delta is 50000 − 10000 − 100 = 39900.
                mSStampDelta = serverStamp - myStamp - delay;
                mLastDelay = delay;
            }
            saveServerDelta(mSStampDelta, mLastDelay);
        } else {
            ++mQrySrvStampRetry;
            ProtoHPWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    queryServerStamp();
                }
            }, getRetryInterval(mQrySrvStampRetry));
            ProtoLog.error("LoginMgr.onQrySrvTimestampRes, delay is invalid, dalay=" + delay);
        }
    }

    private void queryServerStamp() {
        PQrySrvTimestamp req = new PQrySrvTimestamp();
        // Records the local send time; onQrySrvTimestampRes treats its myStamp argument as that
        // send time.
        req.lstamp = System.currentTimeMillis();
        sendBytes(req.marshall());
    }

    /**
     * For example, delta 39900 and local 20000 give 59900.
     */
    public long getServerStamp(long localStamp) {
        return mSStampDelta + localStamp;
    }

    public void refetchLoginIp() {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {

                LoginIPInfos.getInstance().removeAddr(mLoginInfo.ip, mLoginInfo.port);
                int count = LoginIPInfos.getInstance().getAddrCount();
                if (count < 1) {
                    testLbs(false);
                } else {
                    PAddr addr = LoginIPInfos.getInstance().getAddr();
                    int ip = 0;
                    short port = 0;
                    if (addr != null) {
                        ip = addr.ip;
                        port = addr.port;
                    }
                    String ipstr = ipToString(ip);
                    setLoginInfo(ipstr, port);
                }
            }
        });
    }

    /**
     * The DNS test always runs as a DnsTestTask built from the environment's DNS host, port and
     * transport. Afterwards an "lst" event records the APN name.
     */
    public void testLbs(boolean wait) {

        DnsTestTask task = new DnsTestTask(this, mEnv.getDNS(), mEnv.getDNSPort(), mEnv.getTcpOrUdp());
        ProtoLog.log("LoginMgr.testLbs, wait=" + wait + ", dns=" + mEnv.getDNS() + ",dns_port=" + mEnv.getDNSPort());

        String lastIp = LoginSharedPreference.getInstance()
                .getString("DX_SDK_LOGIN_IP_" + mEnv.getType(), "");
        // Without a cached login address the test runs on the high-priority worker
        if (wait && (lastIp == null || TextUtils.isEmpty(lastIp))) {
            ProtoLog.log("LoginMgr.testLbs, wait=" + wait + ", lastIp=" + (lastIp == null ? 0 : lastIp));
            ProtoHPWorker.getInstance().post(task);
        } else {
            ProtoWorker.getInstance().post(task);
        }
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("apn", NetMonitor.getAPNName(getSDK().getContext()));
        LogReport.getInstance().logEvent("lst", param);
    }

    /**
     * isAdd picks the map, and registering a listener again replaces its URI set. A null URI set
     * makes onProto skip the listener, but it still gets the other events.
     */
    public void register(LoginSDK.ILoginListener listener, HashSet<Integer> uriList, boolean isAdd) {

        if (isAdd) {
            if (mSDKCallbacksMap.containsKey(listener)) {
                mSDKCallbacksMap.remove(listener);
            }
            mSDKCallbacksMap.put(listener, uriList);
        } else {
            if (mCallbacksMap.containsKey(listener)) {
                mCallbacksMap.remove(listener);
            }
            ProtoLog.log("LoginMgr.register:SDKManager register callback");
            mCallbacksMap.put(listener, uriList);
        }
    }
    
    /**
     * Stores the type in LoginConfig before asking the factory for the environment. It then
     * persists the type string and runs testLbs with wait true.
     */
    public void setTestMode(EnvType mode) {

        LoginConfig.getInstance().setPackageEnvType(mode);

        ProtoLog.log("LoginMgr.setTestMode,type = " + mode);
        mEnv = PackageEnvFactory.getInstance();
        mLoginInfo.setPackageEnv(mEnv);

        LoginSharedPreference.apply(LoginSharedPreference.getInstance().edit().putString("env_type", mEnv.getType().toString()));

        if (mEnv != null) {
            testLbs(true);
        }
    }

    public void sendFastPing() {
        mLoginLink.sendFastPing();
    }

    /**
     * Queries the server time only while status is 4 and at least mInterval ms have passed since
     * the last login. It reposts itself with the same delay while mCycle is true, so stop takes
     * effect at the next run. A relogin in between can make a one-shot run skip its query.
     */
    public class QueryServerStampTask implements Runnable {
        private int mInterval = 0;
        private boolean mCycle = false;

        public QueryServerStampTask(int interval, boolean cycle) {
            mInterval = interval;
            mCycle = cycle;
        }

        public void start() {
            mCycle = true;
        }

        public void stop() {
            mCycle = false;
        }

        @Override
        public void run() {
            ProtoLog.log("QueryServerStampTask.run, interval=" + mInterval + ", cycle=" + mCycle);
            if (LoginStatusMgr.logicEqualsCurSts(4)) {
                if (System.currentTimeMillis() - getLastLoginStamp() >= mInterval) {
                    queryServerStamp();
                }
            }
            if (mCycle) {
                ProtoLPWorker.getInstance().post(this, mInterval);
            }
        }
    }

    private class NetChangeTask implements Runnable {
        private int mNewNet;

        public NetChangeTask(int newNet) {
            mNewNet = newNet;
        }

        /**
         * Under the lock it re-arms notifyNetChange and adopts the new network type. It then sets
         * status 0 before asking ConnectHelper to reconnect.
         */
        private void resetAndReconnect() {
            synchronized (changLock) {
                needCreateNetChangeTask = true;
                ProtoLog.log("LoginMgr.NetChangeNotifyTask.notifyNetChange, old_net\uff1a=" + mNetType + ", mStatus=" + LoginStatusMgr.logicCurrentStatus());
                mNetType = mNewNet;
            }

            LoginStatusMgr.logicUpdateStatus(0);
            ConnectHelper.getInstance().fireReconnect(true);
        }

        @Override
        public void run() {
            resetAndReconnect();
        }
    }

}
