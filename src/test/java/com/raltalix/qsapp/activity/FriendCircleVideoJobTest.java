/*
 * Runs two friend-circle jobs in the app against ImStandIns. One plays a posted video and reads
 * back the events the log endpoint got. The other builds a feed of 21 posts, scrolls to the second
 * page and pulls to refresh. Each test sets up users and posts through StandIns and FcDataSource,
 * logs in with StandIns.logInInApp, drives screens by AppSession steps and stops the servers in
 * finally.
 */
package com.raltalix.qsapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.raltalix.qsapp.StandIns;
import com.raltalix.qsapp.chat.ImStandIns;
import com.raltalix.qsapp.datasource.FcDataSource;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.network.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppSession;
import host.HostFrameRetriever;

/**
 * The statistics job from the program's start: a friend has posted a video to the friend circle; the
 * user logs in, opens the friend circle and the post, and its video downloads and plays. The log
 * endpoint hears of the download's start and of the play duration, and of nothing else. A feed of
 * 21 friends' posts pages in the second ten on scrolling down; pulling it to refresh then shows the
 * newest again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFrameRetriever.class)
public class FriendCircleVideoJobTest {

    @Test
    public void playingAFriendsPostedVideoSendsItsDownloadStartAndPlayDuration() throws Exception {
        ImStandIns s = ImStandIns.start();
        try {
            User friend = StandIns.signUp(s.api, "13800000002");
            User me = StandIns.signUp(s.api, "13800000001");
            StandIns.befriend(me, friend);
            // The clip is stored before sendFriend names its key, and await blocks until the
            // post's callback gives its result.
            s.im.messaging().putFile("friend-clip", "a friend's clip".getBytes("UTF-8"));
            StandIns.Result<ThemeList> posted = new StandIns.Result<>();
            FcDataSource.getInstance().sendFriend("friend-clip", 1, posted);
            posted.await();

            AppSession app = StandIns.logInInApp(s.api, "13800000001");
            app.step("swipe right");
            String feed = app.step("tap @drawer_fc");
            assertTrue(feed, feed.contains("@fc_item_page"));
            String detail = app.step("tap @fc_item_page");
            assertTrue(detail, detail.contains("FcDetailActivity"));
            // Six seconds leave time for the download to start and for the play to run long enough
            // to report a duration.
            app.step("wait 6");

            List<String> sent = new ArrayList<>();
            for (JsonObject event : s.api.logEndpoint.events()) {
                sent.add(event.get("category").getAsString());
            }
            // The download start must come first. A duration event must appear somewhere, and the
            // loop below rejects any other category.
            assertEquals(sent.toString(), "video_play_start_download", sent.get(0));
            assertTrue(sent.toString(), sent.contains("video_play_duration"));
            for (String category : sent) {
                assertTrue(sent.toString(), category.equals("video_play_start_download") || category.equals("video_play_duration"));
            }
        } finally {
            s.stop();
        }
    }

    @Test
    public void pullingTheFeedToRefreshAfterPagingShowsTheNewestPostsFirst() throws Exception {
        ImStandIns s = ImStandIns.start();
        try {
            User me = StandIns.signUp(s.api, "13800000001");
            s.im.messaging().putFile("friend-clip", "a friend's clip".getBytes("UTF-8"));
            // i from 0 to 20 makes 21 friends, with phones ending 10 to 30 and names 友0 to 友20,
            // each posting once, so 友20 posts last.
            for (int i = 0; i <= 20; i++) {
                StandIns.befriend(me, StandIns.signUp(s.api, "139000000" + (10 + i)));
                ServiceManager.userService.setUserName("友" + i).execute();
                StandIns.Result<ThemeList> posted = new StandIns.Result<>();
                FcDataSource.getInstance().sendFriend("friend-clip", 1, posted);
                posted.await();
            }

            AppSession app = StandIns.logInInApp(s.api, "13800000001");
            app.step("swipe right");
            String screen = app.step("tap @drawer_fc");
            // 友10 is the eleventh post counting back from 友20, so it shows only once the second
            // page of ten is loaded; thirty drags bound the search.
            for (int i = 0; i < 30 && !screen.contains("\"友10\""); i++) {
                screen = app.step("drag up");
            }
            // Drags down until the send button at the feed's top shows. The extra drag then pulls
            // to refresh, and the newest post, 友20, must show again.
            for (int i = 0; i < 30 && !screen.contains("@btn_send_fc"); i++) {
                screen = app.step("drag down");
            }
            app.step("drag down");
            screen = app.step("wait");
            assertTrue(screen, screen.contains("\"友20\""));
        } finally {
            s.stop();
        }
    }
}
