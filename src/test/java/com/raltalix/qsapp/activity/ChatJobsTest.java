/*
 * Drives the chat screens end to end through AppSession, where each step performs one user action
 * and returns the resulting screen as text for assertShows to search. Each test starts a fresh
 * ImStandIns, signs up the peer and then the user, and seeds messages or files through
 * s.im.messaging(). It then launches the app and checks both the screen text and what the
 * messaging server recorded. Helpers find views in the top window by text or id and feed them long
 * presses and a hand-built drag.
 */
package com.raltalix.qsapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.StandIns;
import com.raltalix.qsapp.chat.ImStandIns;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.network.ServiceManager;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.proto.im.PIMImageInfo;
import com.sankuai.xm.proto.im.PIMTextInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import host.AppSession;
import host.HostFrameRetriever;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.im.ImMessaging;

/**
 * The chat's jobs through the app as its launcher starts it for a user kept from the last run,
 * against the stand-in servers; the peer (小红) is played by the stand-in IM server. Long presses and
 * the pull-down are done here as a finger would, on the views the screen shows. The host has no
 * camera: a clip comes into the preview screen as the record screen hands it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFrameRetriever.class)
public class ChatJobsTest {

    /**
     * s.api takes the sign-ups, and s.im holds the messaging server whose recorded messages and
     * files the tests seed and read.
     */
    private ImStandIns s;
    /**
     * JUnit builds a new instance for each test, so each test gets its own session.
     */
    private final AppSession app = new AppSession();
    private User me, peer;
    private long meUid;
    private long peerUid;

    @Before
    public void start() throws Exception {
        s = ImStandIns.start();
        // The peer signs up first and the user last, so tests that must act as the peer first call
        // StandIns.switchTo(peer).
        peer = named("13800000002", "小红");
        peerUid = Long.parseLong(peer.uid);
        me = named("13800000001", "小明");
        meUid = Long.parseLong(me.uid);
    }

    @After
    public void stop() {
        MsgManager.getInstance().notifyLeaveChat(); // the chat screens still up stop showing their chat
        s.stop();
    }

    /**
     * Sets the name and sex through ServiceManager.userService after signing up, and returns the
     * User from the sex update's response body; callers parse its uid as a long.
     */
    private User named(String phone, String name) throws Exception {
        StandIns.signUp(s.api, phone);
        ServiceManager.userService.setUserName(name).execute();
        return ServiceManager.userService.setUserSex(2).execute().body().data;
    }

    /** The app starts from its launcher for the user, who is logged in to IM. */
    private void startApp() throws Exception {
        s.startApp(app, me);
    }

    private String step(String step) throws Exception {
        return app.step(step);
    }

    /**
     * Plain substring checks with the whole screen in the failure message. A part wrapped in quote
     * marks, such as the quoted 早, matches a shown text that is exactly that and not one like 早上好.
     */
    private static void assertShows(String screen, String... parts) {
        for (String part : parts) {
            assertTrue("expected " + part + " in\n" + screen, screen.contains(part));
        }
    }

    /**
     * The false marks a one-to-one target; group sends pass true with the group id as the target.
     */
    private long peerSends(int type, byte[] body) {
        return s.im.messaging().sendAs(peerUid, meUid, false, type, "小红", body);
    }

    /** The body of the last message of this type that reached the peer (null: none). */
    private byte[] toPeer(int type) {
        // Overwrites on each match, so the last matching message wins; the result is null when
        // nothing matched.
        byte[] body = null;
        for (ImMessaging.Msg m : s.im.messaging().messages()) if (m.type == type && m.to == peerUid) body = m.body;
        return body;
    }

    private static byte[] text(String text) {
        PIMTextInfo p = new PIMTextInfo();
        p.text = text;
        return p.marshall();
    }

    /** A recorded video on the file service; type "1" is a view-once video. */
    private byte[] video(String key, String type) {
        // The clip is stored under the same key that becomes videoId, so a download of the
        // message's video finds it.
        s.im.messaging().putFile(key, "a clip".getBytes());
        PIMCustomVideo p = new PIMCustomVideo();
        p.videoId = key;
        p.type = type;
        p.thumbUrl = s.im.messaging().fileUrl(key + ".jpg");
        return p.marshall();
    }

    /**
     * The last registered root is taken as the topmost window, such as a dialog over an activity;
     * this needs at least one open window.
     */
    private static View topRoot() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        return windows.getRootView(names[names.length - 1]);
    }

    /**
     * Depth-first in child order, skipping any subtree that is not shown. It returns the first
     * TextView, buttons included, whose text equals the given one exactly.
     */
    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown picture with this id, or null. */
    private static ImageView picture(View v, int id) {
        if (!v.isShown()) return null;
        if (v instanceof ImageView && v.getId() == id) return (ImageView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = picture(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** A long press on v, or on the view under it that takes long presses. */
    private String hold(View v) throws Exception {
        while (!v.isLongClickable()) v = (View) v.getParent();
        // The loop above climbs parents until one takes long presses, so some ancestor must. The
        // wait lets the menu appear in the returned screen.
        v.performLongClick();
        return step("wait 1");
    }

    /** A finger pulls the screen's content down from its upper part. */
    private String dragDown() throws Exception {
        // All events share one down time so they form one gesture. Ten moves follow 16 ms of
        // looper time each: an 800-pixel-high root drags from 200 to 600 in steps of 40.
        View root = topRoot();
        float x = root.getWidth() / 2f, from = root.getHeight() / 4f, to = root.getHeight() * 3 / 4f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        return step("wait 3");
    }

    @Test
    public void aViewOnceVideoPlaysOnceOnTheFullScreenPage() throws Exception {
        peerSends(14, video("once.mp4", "1"));
        startApp();
        step("wait 2");
        step("tap 小红");
        assertShows(step("tap 阅后即焚"), "ChatVideoActivity", "阅后即焚视频，点击查看");
        step("tap @snap_view");
        // Five seconds let the single play run out.
        assertShows(step("wait 5"), "视频已销毁");
        // A second tap only toasts, and reopening from the chat still shows the video destroyed,
        // so that state outlives the page.
        assertShows(step("tap @snap_view"), "toast: \"视频已销毁\"");
        step("back");
        assertShows(step("tap 阅后即焚"), "ChatVideoActivity", "视频已销毁");
    }

    @Test
    public void textsStillShowInTheChatAfterReturningFromTheFullScreenPage() throws Exception {
        peerSends(14, video("clip.mp4", "n"));
        startApp();
        step("wait 2");
        step("tap 小红");
        assertShows(step("tap @content_view"), "ChatVideoActivity");
        // This text arrives while the full-screen page is on top, and must still be in the chat on
        // return.
        peerSends(1, text("看到了吗"));
        step("wait 2");
        assertShows(step("back"), "ChatActivity", "看到了吗");
        peerSends(1, text("还在吗"));
        step("type @chat_edit_text 在");
        // The quoted 在 matches only a row that is exactly that text, not the 在 inside 还在吗.
        assertShows(step("tap @btn_send_text") + step("wait 2"), "还在吗", "\"在\"");
    }

    @Test
    public void revokeAndDeleteRunFromTheMessageMenu() throws Exception {
        peerSends(1, text("删掉这条"));
        startApp();
        step("wait 2");
        step("tap 小红");
        IMVideoInfo clip = new IMVideoInfo(); // a video recorded and uploaded from this chat
        clip.videoId = "mine.mp4";
        clip.type = "n";
        clip.thumbUrl = s.im.messaging().fileUrl("mine.jpg");
        UIMessage mine = UIMessage.createVideoUIMessage(null, 14, clip);
        mine.chatId = peerUid;
        // Requires 0 from sendMessage; the uuid it sets is used below to find the server record.
        assertEquals(0, MsgManager.getInstance().sendMessage(mine));
        step("wait 2");

        // A long press on the peer's text offers only delete, and the row must be gone afterwards.
        assertShows(hold(find(topRoot(), "删掉这条")), "@layout_delete");
        step("tap @layout_delete");
        assertFalse(step("wait 2").contains("删掉这条"));

        // Finds the server record of the user's own video by uuid before revoking, so its revoked
        // flag can be checked after; sent stays null if no record matched.
        ImMessaging.Msg sent = null;
        for (ImMessaging.Msg m : s.im.messaging().messages()) if (mine.msgUuid.equals(m.uuid)) sent = m;
        // findViewById returns the first content_view in the top window, which here must be the
        // video row.
        assertShows(hold(topRoot().findViewById(R.id.content_view)), "@layout_revoke", "@layout_forward", "@layout_save");
        step("tap @layout_revoke");
        assertFalse(step("wait 2").contains("@content_view"));
        assertTrue(sent.revoked);
    }

    @Test
    public void aVideoJustSentFromTheChatIsForwardedFromItsMenu() throws Exception {
        StandIns.befriend(me, peer);
        peerSends(1, text("拍一个"));
        startApp();
        step("wait 2");
        step("tap 小红");
        // As the upload manager sends a clip: stored before its upload, then sent with the uploaded cover's URL.
        IMVideoInfo clip = new IMVideoInfo();
        clip.videoId = "mine.mp4";
        clip.type = "n";
        UIMessage mine = UIMessage.createVideoUIMessage(null, 14, clip);
        mine.chatId = peerUid;
        // This first send has no thumbUrl; resendMessage then gives the same uuid its video key
        // and cover URL.
        MsgManager.getInstance().sendMessage(mine);
        step("wait 2");
        MsgManager.getInstance().resendMessage(new VideoInfo(mine.msgUuid, false), "mine.mp4", s.im.messaging().fileUrl("mine.jpg"), "");
        step("wait 2");
        peerSends(1, text("收到")); // the chat's rows are bound again
        step("wait 2");
        step("hold 播放 1");
        step("tap @layout_forward");
        step("tap 小红");
        step("tap @tipcount");
        step("wait 3");
        int videos = 0;
        for (ImMessaging.Msg m : s.im.messaging().messages()) if (m.type == 14 && m.to == peerUid) videos++;
        // Every message of type 14 to the peer counts, and exactly two must be recorded after the
        // forward.
        assertEquals(2, videos);
    }

    @Test
    public void theFullScreenPagesMenuSavesTheVideoOnceTheStoragePermissionIsAllowed() throws Exception {
        peerSends(14, video("clip.mp4", "n"));
        startApp();
        step("wait 2");
        step("tap 小红");
        assertShows(step("tap 播放"), "ChatVideoActivity");
        step("tap @btn_play"); // downloaded and played
        step("wait 5");
        step("hold @cover_view 1");
        // Saving first raises the storage permission request; the saved toast appears only after
        // allow.
        assertShows(step("tap @layout_save"), "permission request: android.permission.WRITE_EXTERNAL_STORAGE");
        assertShows(step("allow") + step("wait 2"), "toast: \"视频已保存到相册\"");
    }

    @Test
    public void aNewInstallPullsTheChatListAndOnAPullDownTheOlderMessages() throws Exception {
        // sent earlier from the user's old phone: at the server only
        s.im.messaging().sendAs(meUid, peerUid, false, 1, "小明", text("早"));
        s.im.messaging().sendAs(meUid, peerUid, false, 1, "小明", text("早上好"));
        startApp();
        assertShows(step("wait 2"), "小红");
        // Opening the chat shows neither message; the pull-down must load both.
        assertFalse(step("tap 小红").contains("早上好"));
        assertShows(dragDown(), "\"早\"", "早上好");
    }

    @Test
    public void aNewInstallPullsAGroupsMessagesOnAPullDownFromWhenTheUserJoined() throws Exception {
        // The peer creates the group with the third user as member; the user joins only after the
        // first message.
        User third = named("13800000003", "小刚");
        StandIns.switchTo(peer);
        String gid = ServiceManager.groupService.createGroup(third.uid, "周末").execute().body().data.gid;
        s.im.messaging().sendAs(peerUid, Long.parseLong(gid), true, 1, "小红", text("加入前的话"));
        Thread.sleep(5);
        s.relogin(me); // the old phone: it gets the group's messages and acks them
        ServiceManager.groupService.addGroupMember(me.uid, gid).execute();
        s.im.messaging().sendAs(peerUid, Long.parseLong(gid), true, 1, "小红", text("欢迎"));
        // Waits until no message for the user is left unacked before logging off.
        ImStandIns.await("the old phone's acks", () -> s.im.messaging().unacked(meUid).isEmpty());
        s.logoff(me);
        s.relogin(third); // another user: the old phone's database is closed
        ImStandIns.await("the acks", () -> s.im.messaging().unacked(Long.parseLong(third.uid)).isEmpty());
        s.logoff(third);
        // The prefix match removes every database of this user and leaves the third user's.
        for (String db : RuntimeEnvironment.getApplication().databaseList()) { // the new install has none of its messages
            if (db.startsWith("im_" + meUid)) RuntimeEnvironment.getApplication().deleteDatabase(db);
        }
        startApp();
        assertShows(step("wait 2"), "周末");
        String opened = step("tap 周末");
        // Opening shows no message; the pull-down brings the one sent after the join and not the
        // one sent before it.
        assertFalse(opened, opened.contains("欢迎"));
        String pulled = dragDown();
        assertShows(pulled, "\"欢迎\"");
        assertFalse(pulled, pulled.contains("加入前的话"));
    }

    @Test
    public void aLongPressOnAChatDeletesIt() throws Exception {
        startApp();
        peerSends(1, text("在吗"));
        step("wait 2");
        // After delchat, the name must be gone from the list.
        assertShows(hold(find(topRoot(), "小红")), "DialogForChatFrag", "删除聊天");
        assertFalse(step("tap @delchat").contains("小红"));
        s.logoff(me); // the next login (e.g. the next start) leaves it deleted
        s.relogin(me);
        assertFalse(step("wait 3").contains("小红"));
    }

    @Test
    public void aLongPressOnAGroupChatDeletesIt() throws Exception {
        StandIns.switchTo(peer);
        // The peer creates the group with the user as a member, so the group shows in the user's
        // list once a message arrives.
        String gid = ServiceManager.groupService.createGroup(me.uid, "周末").execute().body().data.gid;
        startApp();
        s.im.messaging().sendAs(peerUid, Long.parseLong(gid), true, 1, "小红", text("在吗"));
        assertShows(step("wait 2"), "周末");
        hold(find(topRoot(), "周末"));
        step("tap @delchat");
        s.logoff(me); // the next login (e.g. the next start) leaves it deleted
        s.relogin(me);
        assertFalse(step("wait 3").contains("周末"));
    }

    @Test
    public void theChatListCountsAFriendsUnreadMessagesAndShowsTheLastOne() throws Exception {
        startApp();
        step("wait 1");
        peerSends(1, text("在吗"));
        peerSends(1, text("今晚吃什么"));
        // The quoted 2 is the unread count; after opening the chat and going back, the last text
        // stays and the count is gone.
        assertShows(step("wait 2"), "小红", "\"2\"", "\"今晚吃什么\"");
        step("tap 小红");
        String read = step("back");
        assertShows(read, "\"今晚吃什么\"");
        assertFalse(read, read.contains("\"2\""));
    }

    @Test
    public void aPhotoFromTheGallerySentInTheChatOpensLarge() throws Exception {
        peerSends(1, text("发张照片"));
        startApp();
        File photo = File.createTempFile("gallery", ".jpg");
        // Writes a blank 64 by 48 JPEG that the photo step offers as the gallery's picture.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        step("photo " + photo);
        step("tap 小红");
        step("tap @btn_select_pic");
        step("tap @check_view");
        step("tap @btn_send");
        step("wait 2");
        PIMImageInfo sent = new PIMImageInfo();
        // The last type-4 message to the peer is read as image info, and the file at its original
        // URL must equal the photo byte for byte.
        sent.unmarshall(toPeer(4));
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                new OkHttpClient().newCall(new Request.Builder().url(sent.originalImageUrl).build()).execute().body().bytes());

        step("back");
        picture(topRoot(), R.id.content_view).performClick();
        assertShows(step("wait 1"), "ImagePreviewFrag");
        // The large view's image must be 64 wide, the photo's full width.
        assertEquals(64, picture(topRoot(), R.id.cover_view).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aShareFromTheMessageMenuEndsInTheAppsMessage() throws Exception {
        peerSends(14, video("clip.mp4", "n"));
        startApp();
        step("wait 2");
        step("tap 小红");
        assertShows(step("hold @content_view 1"), "DialogForChatVideoFrag", "微信好友");
        // The host has no such app, so the share ends in the app's not-installed toast.
        assertShows(step("tap @ll_webchat_friend"), "toast: \"WEIXIN 没有安装该应用哦\"");
    }

    @Test
    public void aClipGoesFromThePreviewToAFriendsChatAndTheFriendCircleAtOnce() throws Exception {
        StandIns.befriend(me, peer);
        startApp();
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), "a clip".getBytes());
        step("swipe right");
        step("tap @drawer_fc");
        step("open hulu://sendVideo key_video_un_enc=" + clip + " key_send_video_type_initial=2");
        assertShows(step("tap @tvAllReceiver"), "SendFriendActivityV2");
        step("tap 小红");
        // On return, the preview lists the friend circle and the friend together as receivers.
        assertShows(step("back"), "PreviewActivity", "朋友圈(所有人可见),小红");
        step("tap @btn_send_jump");
        assertShows(step("wait 3"), "FcListFragV2", "小明", "@fc_item_page");

        PIMCustomVideo sent = new PIMCustomVideo();
        sent.unmarshall(toPeer(14));
        // The first post on the feed's first page must end its URL with the videoId sent to the
        // friend, so both sends use one upload.
        FriendCircle post = ServiceManager.fcService.themelist(0).execute().body().data.items.get(0).fclist.get(0);
        assertTrue(post.videourl, post.videourl.endsWith(sent.videoId));
    }

    @Test
    public void aFriendTakenOffTheReceiversGetsNoClip() throws Exception {
        StandIns.befriend(me, peer);
        startApp();
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), "a clip".getBytes());
        step("swipe right");
        step("tap @drawer_fc");
        step("open hulu://sendVideo key_video_un_enc=" + clip + " key_send_video_type_initial=2");
        step("tap @tvAllReceiver");
        step("tap 小红");
        step("back");
        // A second tap on the friend takes her off the receivers again, so the preview no longer
        // names her and no clip reaches her.
        step("tap @tvAllReceiver");
        step("tap 小红");
        assertFalse(step("back").contains("小红"));
        step("tap @btn_send_jump");
        assertShows(step("wait 3"), "FcListFragV2", "@fc_item_page");
        assertEquals(null, toPeer(14));
    }
}
