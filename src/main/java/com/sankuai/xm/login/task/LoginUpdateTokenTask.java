/*
 * Writes the credentials it was given into the login preferences under fixed DX_SDK_ keys. It uses
 * apply, so the call returns before the disk write finishes.
 */
package com.sankuai.xm.login.task;

import com.sankuai.xm.login.util.LoginSharedPreference;

/**
 * After a login: keeps the account's current credentials (uid, appid, push id, cookie, token) in the
 * SDK's preferences.
 */
public class LoginUpdateTokenTask extends BaseTask {
    private final long mUid;
    private final short mAppId;
    private final String mPushId;
    private final String mCookie;
    private final String mToken;

    public LoginUpdateTokenTask(long uid, short appId, String pushId, String cookie, String token) {
        super("LoginUpdateTokenTask");
        mUid = uid;
        mAppId = appId;
        mPushId = pushId;
        mCookie = cookie;
        mToken = token;
    }

    @Override
    public void run() {
        super.run();
        // Needs LoginSharedPreference.init to have run first, or getInstance returns null. The
        // short app id is widened to an int, which keeps its sign.
        LoginSharedPreference.apply(LoginSharedPreference.getInstance().edit()
                .putLong("DX_SDK_UID", mUid)
                .putInt("DX_SDK_APPID", mAppId)
                .putString("DX_SDK_PUSHID", mPushId)
                .putString("DX_SDK_COOKIE", mCookie)
                .putString("DX_SDK_TOKEN", mToken));
    }
}
