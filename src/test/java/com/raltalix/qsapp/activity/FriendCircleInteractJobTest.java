package com.raltalix.qsapp.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltalix.qsapp.StandIns;
import com.raltalix.qsapp.chat.ImStandIns;
import com.raltalix.qsapp.datasource.FcDataSource;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.network.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppSession;
import host.HostFrameRetriever;

/**
 * The praise and comment lists of a friend's post, from the program's start: the friend has posted a
 * clip and answered with four video comments (the first to the user); the user likes the post in the
 * feed and taps its praise rank. The praise page lists the user, the comment page the friend's newest
 * comments, and its footer pages in the oldest one from the server. A friend's like of the user's own
 * post comes to the user as a notice, listed on the friend-circle notices page, whose footer pages in
 * the notices older than its first page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFrameRetriever.class)
public class FriendCircleInteractJobTest {

    @Test
    public void thePraiseAndCommentListsOfALikedAndCommentedPostShowWhoLikedAndWhoCommented() throws Exception {
        ImStandIns s = ImStandIns.start();
        try {
            User friend = StandIns.signUp(s.api, "13800000002");
            User me = StandIns.signUp(s.api, "13800000001");
            StandIns.befriend(me, friend);
            ServiceManager.userService.setUserName("小红").execute();
            s.im.messaging().putFile("friend-clip", "a friend's clip".getBytes("UTF-8"));
            StandIns.Result<ThemeList> posted = new StandIns.Result<>();
            FcDataSource.getInstance().sendFriend("friend-clip", 1, posted);
            FriendCircle post = ((ThemeList) posted.await()).fclist.get(0);
            for (int i = 0; i < 4; i++) {
                StandIns.Result<Comment> commented = new StandIns.Result<>();
                FcDataSource.getInstance().sendComment(friend.uid, post.themeid, post._id, "friend-clip", i == 0 ? me.uid : "", commented);
                commented.await();
            }

            AppSession app = StandIns.logInInApp(s.api, "13800000001");
            app.step("swipe right");
            app.step("tap @drawer_fc");
            app.step("tap @layout_like_action_view");
            String lists = app.step("tap @tv_praise_rank");
            assertTrue(lists, lists.contains("FCPraiseFrag") && lists.contains("FCCommentFrag"));
            assertTrue(lists, lists.contains("\"小明\"\n   \"1次\""));
            assertTrue(lists, lists.contains("\"小红\"\n   \"刚刚\""));
            assertFalse(lists, lists.contains("@小明"));
            String paged = app.step("tap 点击加载更多");
            assertTrue(paged, paged.contains("\"@小明\""));
        } finally {
            s.stop();
        }
    }

    @Test
    public void aFriendsLikeOfMyPostIsListedAmongMyFriendCircleNotices() throws Exception {
        ImStandIns s = ImStandIns.start();
        try {
            User friend = StandIns.signUp(s.api, "13800000002");
            ServiceManager.userService.setUserName("小红").execute();
            User me = StandIns.signUp(s.api, "13800000001");
            StandIns.befriend(me, friend);
            StandIns.switchTo(me);
            s.im.messaging().putFile("my-clip", "my clip".getBytes("UTF-8"));
            StandIns.Result<ThemeList> posted = new StandIns.Result<>();
            FcDataSource.getInstance().sendFriend("my-clip", 1, posted);
            FriendCircle post = ((ThemeList) posted.await()).fclist.get(0);
            StandIns.switchTo(friend);
            ServiceManager.fcService.praise(post.themeid, post._id).execute();

            AppSession app = new AppSession();
            s.startApp(app, me);
            app.step("wait 2");
            String notices = app.step("open hulu://fcMsg");
            assertTrue(notices, notices.contains("FCPraiseFrag2") && notices.contains("\"小红\"\n   \"1次\""));
        } finally {
            s.stop();
        }
    }

    @Test
    public void theFriendCircleNoticesPageInTheOlderOnesFromTheirFooter() throws Exception {
        ImStandIns s = ImStandIns.start();
        try {
            User friend = StandIns.signUp(s.api, "13800000002");
            ServiceManager.userService.setUserName("小红").execute();
            User me = StandIns.signUp(s.api, "13800000001");
            ServiceManager.userService.setUserName("小明").execute();
            StandIns.befriend(me, friend);
            StandIns.switchTo(me);
            s.im.messaging().putFile("my-clip", "my clip".getBytes("UTF-8"));
            StandIns.Result<ThemeList> posted = new StandIns.Result<>();
            FcDataSource.getInstance().sendFriend("my-clip", 1, posted);
            FriendCircle post = ((ThemeList) posted.await()).fclist.get(0);
            StandIns.switchTo(friend);
            // Two comment notices more than a page of 20 (the oldest to the user), then a like's.
            for (int i = 0; i < 22; i++) {
                StandIns.Result<Comment> commented = new StandIns.Result<>();
                FcDataSource.getInstance().sendComment(friend.uid, post.themeid, post._id, "my-clip", i == 0 ? me.uid : "", commented);
                commented.await();
            }
            ServiceManager.fcService.praise(post.themeid, post._id).execute();

            AppSession app = new AppSession();
            s.startApp(app, me);
            app.step("wait 2");
            String notices = app.step("open hulu://fcMsg");
            for (int i = 0; i < 15 && !notices.contains("点击加载更多"); i++) {
                notices = app.step("drag up");
            }
            assertFalse(notices, notices.contains("@小明"));
            app.step("tap 点击加载更多");
            String paged = app.step("drag up");
            assertTrue(paged, paged.indexOf("\"@小明\"") > paged.lastIndexOf("description \"播放\""));
        } finally {
            s.stop();
        }
    }
}
