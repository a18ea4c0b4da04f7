package com.raltalix.qsapp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.raltalix.argame.ARGameEngine;
import com.raltalix.qsapp.StandIns;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ImStandIns;
import com.raltalix.qsapp.main.fragment.CameraFragment;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.game.NyedParams;
import com.raltalix.qsapp.network.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import host.AppSession;
import host.HostFrameRetriever;
import standin.api.ApiServer;
import standin.im.ImMessaging;

/**
 * The game's jobs, through the app as its launcher starts it, against the stand-in servers: 小明 and
 * 小红 are friends and both play (the stand-in's setting game.players). Recharge stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFrameRetriever.class)
public class GameJobsTest {

    private ImStandIns s;
    private final AppSession app = new AppSession();
    private User me, friend;
    /** The screen on top, as the host shows it. */
    private Activity shown;

    @Before
    public void start() throws Exception {
        Properties settings = ApiServer.loadSettings();
        settings.setProperty("game.players", "13800000001 13800000002");
        s = ImStandIns.start(new ApiServer(settings));
        friend = named("13800000002", "小红");
        me = named("13800000001", "小明");
        StandIns.befriend(me, friend);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                shown = activity;
            }

            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    @After
    public void stop() {
        s.stop();
    }

    private User named(String phone, String name) throws Exception {
        StandIns.signUp(s.api, phone);
        ServiceManager.userService.setUserName(name).execute();
        User user = ServiceManager.userService.setUserSex(2).execute().body().data;
        Account.updateUser(user);
        return user;
    }

    /** The user's app starts (ImStandIns.startApp) and opens the game from the drawer. */
    private String openGameAs(User user) throws Exception {
        s.startApp(app, user);
        step("swipe right");
        return step("tap @drawer_game");
    }

    /** As the current user, a round of the official-wealth game at owner's home, sent and reported with this score. */
    private void playedAt(User owner, int score) throws Exception {
        String fkey = ServiceManager.gameService.sendVideo("offi", owner.uid, "round-clip", 0).execute().body().data.fkey;
        Map<String, Object> result = new HashMap<>();
        result.put("fid", owner.uid);
        result.put("fkey", fkey);
        result.put("score", score);
        ServiceManager.gameService.receiptport("offi", result).execute();
    }

    private String step(String step) throws Exception {
        return app.step(step);
    }

    private static void assertShows(String screen, String... parts) {
        for (String part : parts) {
            assertTrue("expected " + part + " in\n" + screen, screen.contains(part));
        }
    }

    @Test
    public void thePlayersHubListsTheFriendAndTheTopList() throws Exception {
        StandIns.switchTo(friend);
        playedAt(me, 30);
        assertShows(openGameAs(me), "NyedMainActivity", "小红", "财富0.3");
        assertShows(step("tap 财富榜"), "NyedTopActivity", "小红");
    }

    @Test
    public void aFinishedRoundGoesToThePreviewWithItsScoreAndItsSendToTheResult() throws Exception {
        openGameAs(me);
        assertShows(step("tap 小红"), "ARGameActivity", "小红家的年夜饭");
        CameraFragment camera = (CameraFragment) ((ARGameActivity) shown).getSupportFragmentManager().findFragmentByTag("nyed_camerafragment");
        File clip = File.createTempFile("round", ".mp4");
        Files.write(clip.toPath(), "a round's clip".getBytes(StandardCharsets.UTF_8));
        // no camera runs in this test: the record manager's calls of a round are made here, and
        // the engine hears of two dishes eaten
        camera.onRecordBefore();
        ARGameEngine.eat(0);
        ARGameEngine.eat(4);
        camera.onRecordAfter(false, clip.getPath());
        assertShows(step("wait 1"), "NyedPreviewActivity");
        NyedParams round = shown.getIntent().getParcelableExtra(NyedPreviewActivity.KEY_NYED_PARMAS);
        assertEquals(friend.uid, round.fid);
        assertEquals(20, round.score);
        assertEquals(1, round.kqj);

        step("tap @btn_send_video");
        assertShows(step("wait 5"), "NyedResultActivity", "本次获得20分", "获得了0.2官方财富");
        assertEquals(20, ServiceManager.gameService.exchangeList().execute().body().data.amount);
    }

    @Test
    public void aRechargeIsRefusedAsUnpaidAndCreditsNothing() throws Exception {
        openGameAs(me);
        step("tap 变身土豪");
        step("tap @ll_go_putmoeny");
        step("type @et_money_limit 10");
        assertShows(step("tap @tv_go_pay"), "NyedDialogPayFrag", "￥10.0");
        assertShows(step("tap @btnPayBayAli"), "NyedRechargeActivity", "支付失败");
        assertEquals(0, ServiceManager.gameService.detail("v2", 1, "").execute().body().data.tmoney);
    }

    @Test
    public void anExchangeBeyondTheWealthIsRefused() throws Exception {
        StandIns.switchTo(me);
        playedAt(friend, 150);
        openGameAs(me);
        step("tap 我的财富");
        assertShows(step("tap @tv_go_wallet"), "OffiDrawMoneyActivity", "1.5");
        // an item beyond the wealth is a disabled row: a tap does nothing
        assertShows(step("tap 兑换5元现金红包"), "is disabled");
        // the wealth is spent elsewhere after the page was listed: the row still shown is refused
        assertEquals(1, ServiceManager.gameService.exchange(100).execute().body().data.status);
        step("tap 兑换1元现金红包");
        step("tap @iv_imag");
        assertShows(step("wait 2"), "很遗憾！", "财富值不足");
        assertEquals(50, ServiceManager.gameService.exchangeList().execute().body().data.amount);
    }

    @Test
    public void aGivenTaskSendsItsCardAndTheChatVideoPageShowsItsDetail() throws Exception {
        s.startApp(app, me);
        s.api.giveTask(me.uid, "拍一段视频");
        assertShows(step("wait 2"), "任务", "1条未读消息");
        List<ImMessaging.Msg> sent = s.im.messaging().messages();
        long sender = sent.get(sent.size() - 1).from;
        // the task's sender keeps the user as a friend; the user adds it back from the search
        step("tap @layout_find_friend_chat");
        step("tap @fsearch");
        step("type @fsearch " + sender);
        // adding it back opens the chat with it
        assertShows(step("tap @s_img"), "ChatActivity", "任务");
        step("back");
        step("back");
        step("back");
        step("swipe right");
        step("tap @friends");
        assertShows(step("tap 任务"), "UserProfileActivity");
        step("tap @send_video");
        assertShows(step("wait 2"), "ChatVideoActivity", "拍一段视频", "倒计时:23:59");
    }
}
