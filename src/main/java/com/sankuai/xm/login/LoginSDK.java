package com.sankuai.xm.login;

import android.content.Context;

import com.sankuai.xm.login.env.EnvType;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.login.util.LoginSharedPreference;

import java.util.HashSet;

/**
 * Entry of the login SDK: the long link to the IM server, its login, and the packets it carries.
 */
public class LoginSDK {
    private final Context mContext;
    private final LoginMgr mLoginMgr;

    /**
     * Link and login events. onProto gets the packets of the uris a listener registered, header
     * included.
     */
    public interface ILoginListener {
        void onConnecting();

        void onConnected();

        void onDisconnected();

        void onLoginRes(int rescode, long uid, String cookie, String deviceData);

        void onIMError(int error);

        void onLogoff(boolean send);

        void onKickoff(long uid, int reason);

        void onProto(int uri, byte[] data);
    }

    public LoginSDK(int netType, EnvType env, Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LoginSharedPreference.init(mContext);
        LogReport.getInstance().init(mContext);
        mLoginMgr = new LoginMgr(this, netType, env);
    }

    public Context getContext() {
        return mContext;
    }

    /** Registers an app listener; uris are the packet uris it takes (null: none). */
    public void setCallback(ILoginListener listener, HashSet<Integer> uris) {
        mLoginMgr.register(listener, uris, false);
    }

    /** Registers an SDK listener (notified before the app's). */
    public void setCallbackForSDK(ILoginListener listener, HashSet<Integer> uris) {
        mLoginMgr.register(listener, uris, true);
    }

    /**
     * Logs uid in with the app's login token (and a cookie of an earlier IM login, or null). The
     * result comes in onLoginRes; the link then stays up until logoff, a kick or a refused login.
     */
    public void login(long uid, String token, String cookie) {
        boolean force = mLoginMgr.forceLogin(uid, cookie);
        LoginMyInfo.getInstance().setUid(uid);
        LoginMyInfo.getInstance().setCookie(cookie);
        mLoginMgr.setToken2(token);
        SError.getAndRemoveError();
        ConnectHelper.getInstance().setEnabled(true);
        mLoginMgr.login(force);
        ConnectHelper.getInstance().fireReconnect(true);
    }

    public boolean logoff() {
        return mLoginMgr.logoff();
    }

    public void setAppToken(String token) {
        mLoginMgr.setToken2(token);
    }

    public void setMyNick(String nick) {
        mLoginMgr.setMyNick(nick);
    }

    public void setUseRunEnv(EnvType env) {
        mLoginMgr.setTestMode(env);
    }

    /** True in every environment but release. */
    public boolean getUseTestEnv() {
        return LoginConfig.getInstance().getPackageEnvType() != EnvType.ENV_RELEASE;
    }

    public short getAppid() {
        return LoginMyInfo.getInstance().getAppId();
    }

    public String getCookie() {
        return LoginMyInfo.getInstance().getCookie();
    }

    public int getNetType() {
        return mLoginMgr.getNetType();
    }

    /** A local time in the server's clock. */
    public long adjustByServerStamp(long localStamp) {
        return mLoginMgr.getServerStamp(localStamp);
    }

    public void send(byte[] data) {
        mLoginMgr.send(data);
    }

    public void notifyAppForeground() {
        mLoginMgr.notifyAppForeground();
    }

    public void notifyNetworkChange(int netType) {
        mLoginMgr.notifyNetChange();
    }

    public void notifySystemTimeChange() {
        mLoginMgr.notifySysTimeChange();
    }
}
