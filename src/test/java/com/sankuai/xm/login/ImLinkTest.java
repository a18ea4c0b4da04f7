package com.sankuai.xm.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltalix.qsapp.StandIns;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import host.HostApplication;
import standin.api.ApiServer;
import standin.im.ImServer;

/**
 * The IM link jobs against the stand-in servers: the app (HostApplication sets the "env" preference
 * to the develop environment before IMSDKManager.init reads it) logs in after the app's login and
 * when the app starts with a kept user, logs in again after the server restarts, is logged out by a
 * kick and logs off on quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ImLinkTest {

    private static ApiServer api;
    private static ImServer im;
    private long uid;

    /** Before the Application starts: the develop environment's address is the stand-in's. */
    @BeforeClass
    public static void startServers() throws Exception {
        api = new ApiServer();
        api.start(0);
        System.setProperty("qsapp.api.server", "http://127.0.0.1:" + api.port());
        im = newImServer(0);
        System.setProperty("qsapp.im.server", "127.0.0.1:" + im.getPort());
    }

    private static ImServer newImServer(int port) throws Exception {
        ImServer server = new ImServer(port, ApiServer.loadSettings().getProperty("im.private.key").trim(), api::isToken);
        server.start();
        return server;
    }

    @AfterClass
    public static void stopServers() {
        im.stop();
        api.stop();
    }

    @Before
    public void pointTheClient() {
        ServiceManager.init();
    }

    /** A new user logs in to the app through the API, then to the IM server as the app does after its login. */
    private void logIn() throws Exception {
        User user = StandIns.signUp(api, "13800000001");
        uid = Long.parseLong(user.uid);
        assertTrue(IMSDKManager.getInstance().login(uid, user.token));
    }

    private void loggedIn() throws Exception {
        logIn();
        await(() -> im.isLoggedIn(uid) && IMSDKManager.getInstance().isConnected());
    }

    @After
    public void logOff() throws Exception {
        IMSDKManager.getInstance().logoff();
        await(() -> !im.isLoggedIn(uid) && !LoginStatusMgr.isConnectedOrConnecting());
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not reached in 10 s", condition.call());
    }

    @Test
    public void appStartLogsTheKeptUserInToTheImServer() throws Exception {
        User user = StandIns.signUp(api, "13800000001");
        uid = Long.parseLong(user.uid);
        RuntimeEnvironment.getApplication().onCreate();
        await(() -> im.isLoggedIn(uid) && IMSDKManager.getInstance().isConnected());
    }

    @Test
    public void restartedServerGetsTheUserBackByItself() throws Exception {
        loggedIn();
        int port = im.getPort();
        im.stop();
        await(() -> !IMSDKManager.getInstance().isConnected());
        im = newImServer(port);
        await(() -> im.isLoggedIn(uid) && IMSDKManager.getInstance().isConnected());
    }

    @Test
    public void kickLogsTheUserOut() throws Exception {
        loggedIn();
        assertTrue(im.kick(uid, 1));
        await(() -> !Account.isOnLine());
        assertFalse(IMSDKManager.getInstance().isConnected());
    }

    @Test
    public void quitLogsOffTheImServer() throws Exception {
        loggedIn();
        String token = Account.getUser().token;
        Account.logout(true);
        await(() -> !im.isLoggedIn(uid) && !api.isToken(uid, token));
        assertFalse(Account.isOnLine());
    }
}
