package com.raltalix.qsapp.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltalix.qsapp.StandIns;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.model.User;
import com.sankuai.xm.login.LoginStatusMgr;
import com.sankuai.xm.login.env.EnvType;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import host.AppSession;

import standin.api.ApiServer;
import standin.im.ImServer;

/**
 * Test helper: the stand-in API and IM servers on this machine, the app's IM SDK switched to them
 * (the develop environment, as the app's environment switch does), and users logged in to IM as the
 * app logs them in.
 */
public final class ImStandIns {
    public final ApiServer api;
    public final ImServer im;

    private ImStandIns(ApiServer api, ImServer im) {
        this.api = api;
        this.im = im;
    }

    public static ImStandIns start() throws Exception {
        return start(new ApiServer());
    }

    /** As start(), with this API server (e.g. made from other settings). */
    public static ImStandIns start(ApiServer apiServer) throws Exception {
        ApiServer api = StandIns.startApi(apiServer);
        ImServer im = new ImServer(0, ApiServer.loadSettings().getProperty("im.private.key").trim(), api::isToken);
        im.start();
        api.im = im.messaging();
        System.setProperty("qsapp.im.server", "127.0.0.1:" + im.getPort());
        System.setProperty("qsapp.im.http", im.messaging().httpUrl());
        System.setProperty("qsapp.qiniu.up", "127.0.0.1:" + api.port());
        IMSDKManager.getInstance().setRunEnv(EnvType.ENV_DEVELOP);
        return new ImStandIns(api, im);
    }

    /**
     * Logs the app off IM, waits for its link to end (the server's answer, then its close), then
     * stops the servers: the IM SDK's login status is the process's, so nothing of this link may
     * reach the next test's login.
     */
    public void stop() {
        boolean linked = LoginStatusMgr.isConnected();
        IMSDKManager.getInstance().logoff();
        try {
            await("the end of the IM link", () -> linked ? LoginStatusMgr.logicCurrentStatus() == 0 : !LoginStatusMgr.isConnectedOrConnecting());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        im.stop();
        api.stop();
    }

    /** A new account (e.g. a peer the stand-in IM server plays). */
    public User account(String phone) throws Exception {
        return StandIns.signUp(api, phone);
    }

    /** A new account made the app's user and logged in to IM as the app does; waits for the login. */
    public User login(String phone) throws Exception {
        User user = StandIns.signUp(api, phone);
        relogin(user);
        return user;
    }

    /** Logs the app's user off IM and waits until the server and the app have seen it go. */
    public void logoff(User user) throws InterruptedException {
        final long uid = Long.parseLong(user.uid);
        IMSDKManager.getInstance().logoff();
        await("IM logoff of " + uid, () -> !im.isLoggedIn(uid) && !LoginStatusMgr.isConnectedOrConnecting());
    }

    /** Logs the app's user in to IM again (e.g. after a logoff) and waits for the login. */
    public void relogin(User user) throws InterruptedException {
        final long uid = Long.parseLong(user.uid);
        IMSDKManager.getInstance().login(uid, user.token);
        await("IM login of " + uid, () -> im.isLoggedIn(uid) && IMSDKManager.getInstance().isConnected());
    }

    /** The user is the app's, logged in to IM; the app starts from its launcher (not from the login screens the setup's logouts asked for). */
    public void startApp(AppSession app, User user) throws Exception {
        StandIns.switchTo(user);
        relogin(user);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        app.start();
    }

    /** Runs the main looper until cond holds, for at most 10 s. */
    public static void await(String what, BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
