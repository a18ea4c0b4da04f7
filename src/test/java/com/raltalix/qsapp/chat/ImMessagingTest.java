/*
 * Exercises text, image, video, history, revoke, read-state and group messaging with the app's IM
 * user logged in before each test, and two more accounts act as peers through the IM server's
 * sendAs. Helpers open a chat the way the chat list does, send through MsgManager, and then poll
 * both the app's message store and the server's message log with ImStandIns.await, which runs the
 * main looper until a condition holds. Server-side delivery is checked through the server's
 * unacked sets: an id appears there for a recipient the message was pushed to and leaves once that
 * client acknowledges it. The After step ends the IM link before the servers stop.
 */
package com.raltalix.qsapp.chat;

import static com.raltalix.qsapp.chat.ImStandIns.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.raltalix.qsapp.StandIns;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.GroupService;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.presenter.CreateGroupPresenter;
import com.raltalix.qsapp.utils.FileUtils;
import com.sankuai.xm.im.IMImageInfo;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMTextInfo;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.im.ImMessaging;

/**
 * The messaging jobs of the IM SDK with the app's user logged in from the start, through
 * IMSDKManager and MsgManager as the app calls them, against the stand-in servers; the other user
 * is played by the stand-in IM server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMessagingTest {
    /**
     * Holds both servers for the test; stop relies on it being set by start.
     */
    private ImStandIns s;
    private User user;
    private User peer;
    private User peer2;
    private long me;
    private long peerUid;

    @Before
    public void start() throws Exception {
        s = ImStandIns.start();
        // The two peers are only signed up and are never logged in to IM here; the server's sendAs
        // plays their side.
        peer = s.account("13900000002");
        peer2 = s.account("13900000003");
        // Signed up last and logged in to IM, so this account is the app's user for every test.
        user = s.login("13900000001");
        // Numeric forms of the string uids, as the SDK and the server's message log use them.
        me = Long.parseLong(user.uid);
        peerUid = Long.parseLong(peer.uid);
    }

    @After
    public void stop() {
        s.stop();
    }

    /** Opens a chat as the chat list does: the chat the next messages go to and are read from. */
    private static void open(long chatId, boolean group) {
        Bundle args = new Bundle();
        args.putLong("key_chat_id", chatId);
        // Type 2 marks a group chat and 1 a single chat, the same 2 that groupChat looks for in
        // chatListType.
        args.putShort("key_chat_type", (short) (group ? 2 : 1));
        args.putString("key_frag_type", "chatFrag");
        IMSDKManager.getInstance().startChatActivity(RuntimeEnvironment.getApplication(), args);
    }

    /**
     * Marshals a text body into the wire bytes that sendAs takes.
     */
    private static byte[] text(String text) {
        PIMTextInfo p = new PIMTextInfo();
        p.text = text;
        return p.marshall();
    }

    private static String textOf(UIMessage m) {
        return ((IMTextInfo) m.body).text;
    }

    /** A message of the open chat in the app's store, by uuid or by server id; null if none. */
    private static UIMessage stored(String uuid, long id) {
        // Only the first 50 messages of the open chat are scanned, which suffices for these short
        // chats.
        for (UIMessage m : IMSDKManager.getInstance().getMessageList(0, 50)) {
            // A non-null uuid matches by uuid and ignores id; with a null uuid the server id is
            // matched instead.
            if (uuid != null ? uuid.equals(m.msgUuid) : m.msgId == id) return m;
        }
        return null;
    }

    private static UIMessage received(long id) throws InterruptedException {
        // Waits until the message with this server id is in the open chat, then reads it again,
        // since await returns nothing.
        await("message " + id + " in the chat", () -> stored(null, id) != null);
        return stored(null, id);
    }

    private ImMessaging.Msg atServer(String uuid) {
        // Scans every message the server has logged, whoever sent it.
        for (ImMessaging.Msg m : s.im.messaging().messages()) {
            if (uuid.equals(m.uuid)) return m;
        }
        return null;
    }

    /** Sends as the chat screen does and waits for the server's id on the stored message. */
    private ImMessaging.Msg send(UIMessage out) throws Exception {
        Thread.sleep(IMMgr.MAX_SEND_INTERVAL); // the SDK refuses sends closer than this
        // The test requires sendMessage to return 0 before it waits for the server.
        assertEquals(0, MsgManager.getInstance().sendMessage(out));
        // Both sides must hold the message and the stored copy must carry the server's id, which
        // shows that the server's answer came back to the app.
        await("the server's id on " + out.msgUuid, () -> atServer(out.msgUuid) != null && stored(out.msgUuid, 0) != null
                && stored(out.msgUuid, 0).msgId == atServer(out.msgUuid).id);
        return atServer(out.msgUuid);
    }

    private static int unread(long chatId) {
        for (UIChatlistInfo c : IMSDKManager.getInstance().getChatListInfos()) {
            // Returns -1 when the chat is not yet in the list, so callers can wait for it to
            // appear.
            if (c.chatId == chatId) return c.unread;
        }
        return -1;
    }

    @Test
    public void textIsSentAndReceived() throws Exception {
        open(peerUid, false);
        ImMessaging.Msg sent = send(UIMessage.createTextUIMessage("你好"));
        assertEquals(peerUid, sent.to);
        PIMTextInfo body = new PIMTextInfo();
        body.unmarshall(sent.body);
        assertEquals("你好", body.text);

        // The peer sends to this user as a single chat with type 1, the text type used by the text
        // helper.
        long id = s.im.messaging().sendAs(peerUid, me, false, 1, "peer", text("在吗"));
        UIMessage in = received(id);
        // Direction 1 marks an incoming message; outgoing ones are 0, as the history test checks.
        assertEquals(1, in.direction);
        assertEquals("在吗", textOf(in));
        // The id leaving the user's unacked set shows the app acknowledged the message.
        await("the ack", () -> !s.im.messaging().unacked(me).contains(id));
    }

    @Test
    public void imageIsSentAndReceived() throws Exception {
        open(peerUid, false);
        File picked = File.createTempFile("picked", ".png"); // an image picked on this device: uploaded first
        byte[] bytes = "a small png".getBytes("UTF-8");
        Files.write(picked.toPath(), bytes);
        IMImageInfo image = new IMImageInfo();
        image.localPath = picked.getPath();
        image.type = "png";
        UIMessage out = new UIMessage();
        out.msgUuid = UUID.randomUUID().toString();
        out.msgType = 4;
        out.body = image;
        PIMImageInfo sent = new PIMImageInfo();
        sent.unmarshall(send(out).body);
        // The local type "png" travels as "image/png"; incoming "image/jpg" below comes back as
        // "jpg".
        assertEquals("image/png", sent.type);
        // Downloading the sent original URL returns the written bytes, which shows the picked file
        // was uploaded before the message went out.
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(sent.originalImageUrl).build())
                .execute().body().bytes());

        PIMImageInfo p = new PIMImageInfo();
        p.thumbImageUrl = s.im.messaging().fileUrl("b-thumb.jpg");
        p.originalImageUrl = s.im.messaging().fileUrl("b.jpg");
        p.type = "image/jpg";
        IMImageInfo in = (IMImageInfo) received(s.im.messaging().sendAs(peerUid, me, false, 4, "peer", p.marshall())).body;
        assertEquals(p.originalImageUrl, in.originUrl);
        assertEquals(p.thumbImageUrl, in.thumbnailUrl);
        assertEquals("jpg", in.type);
    }

    @Test
    public void receivedVideoIsFetchedThroughTheFileServicesDownloadUrl() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the app an active, connected Wi-Fi network before any video is sent or received.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        open(peerUid, false);
        IMVideoInfo video = new IMVideoInfo(); // a recorded video already uploaded: its key and cover
        video.videoId = "v0.mp4";
        video.thumbUrl = s.im.messaging().fileUrl("v0.jpg");
        UIMessage out = UIMessage.createVideoUIMessage(null, 14, video);
        // The chat id is set on the message here, while the text messages above are created
        // without one.
        out.chatId = peerUid;
        PIMCustomVideo sent = new PIMCustomVideo();
        sent.unmarshall(send(out).body);
        assertEquals("v0.mp4", sent.videoId);

        byte[] file = "a small mp4".getBytes("UTF-8");
        // Stores the bytes under this key, so the later check can compare the downloaded file with
        // them.
        s.im.messaging().putFile("v1.mp4", file);
        PIMCustomVideo p = new PIMCustomVideo();
        p.videoId = "v1.mp4";
        p.thumbUrl = s.im.messaging().fileUrl("v1.jpg");
        received(s.im.messaging().sendAs(peerUid, me, false, 14, "peer", p.marshall()));
        // Waits until the app has fetched the received video's file on its own.
        await("the video file", () -> FileUtils.isDecVideoExists("v1.mp4"));
        assertArrayEquals(file, Files.readAllBytes(FileUtils.getDecVideoFile("v1.mp4").toPath()));
    }

    @Test
    public void offlineMessagesArriveAtTheNextLogin() throws Exception {
        // Logged off, so the peer's message waits at the server until the next login.
        s.logoff(user);
        long id = s.im.messaging().sendAs(peerUid, me, false, 1, "peer", text("你不在的时候"));
        s.relogin(user);
        open(peerUid, false);
        assertEquals("你不在的时候", textOf(received(id)));
        // An empty unacked set after login shows the held message was delivered and acknowledged.
        await("the ack", () -> s.im.messaging().unacked(me).isEmpty());
    }

    @Test
    public void olderMessagesArePulledAsHistory() throws Exception {
        // sent earlier from the user's other phone: at the server, not on this one
        long first = s.im.messaging().sendAs(me, peerUid, false, 1, "me", text("早"));
        // Sent from the user's own uid, so both messages already exist at the server before the
        // chat opens.
        long second = s.im.messaging().sendAs(me, peerUid, false, 1, "me", text("早上好"));
        open(peerUid, false);
        long id = s.im.messaging().sendAs(peerUid, me, false, 1, "peer", text("在吗"));
        received(id);
        // Receiving a new message does not bring older ones with it.
        assertNull(stored(null, second));

        // Asks for up to 20 messages older than the newest, which pulls both earlier ones from the
        // server.
        IMSDKManager.getInstance().queryMessageListByMsgId(id, 20); // the chat scrolled to its oldest message
        assertEquals("早上好", textOf(received(second)));
        UIMessage m = received(first);
        assertEquals("早", textOf(m));
        assertEquals(0, m.direction);
    }

    @Test
    public void revokedAndDeletedMessagesLeaveTheChat() throws Exception {
        open(peerUid, false);
        ImMessaging.Msg mine = send(UIMessage.createTextUIMessage("发错了"));
        UIMessage theirs = received(s.im.messaging().sendAs(peerUid, me, false, 1, "peer", text("删掉这条")));

        // Revokes the user's own sent message by its server id.
        MsgManager.getInstance().revokeMsg(me, peerUid, mine.id, false); // as the message menu does
        await("the revoke notice to the peer", () -> {
            // A type 44 message to the peer is the revoke notice the await waits for.
            for (ImMessaging.Msg m : s.im.messaging().messages()) if (m.type == 44 && m.to == peerUid) return true;
            return false;
        });
        await("the revoked message leaving the chat", () -> stored(mine.uuid, 0) == null);

        // Deleting the received message locally by uuid also removes it from the chat.
        MsgManager.getInstance().deleteMessage(theirs.msgUuid);
        await("the deleted message leaving the chat", () -> stored(theirs.msgUuid, 0) == null);
    }

    @Test
    public void readStateGoesToTheReadersLoginsNotToThePeer() throws Exception {
        open(peerUid, false);
        ImMessaging.Msg hi = send(UIMessage.createTextUIMessage("hi"));
        received(s.im.messaging().sendAs(peerUid, me, false, 1, "peer", text("yo")));
        // The peer's message counts as unread until the chat screen reports the chat as shown.
        await("the chat unread", () -> unread(peerUid) == 1);

        // Marks the open chat as shown, which clears its unread count.
        MsgManager.getInstance().notifyJoinChat(); // the chat screen shows the chat
        await("the chat read", () -> unread(peerUid) == 0);

        s.logoff(user); // the peer opens the app on its phone
        // Makes the peer the app's user so the app can log in to IM as the peer.
        StandIns.switchTo(peer);
        s.relogin(peer);
        open(me, false);
        received(hi.id);
        // Waits for the peer's chat with the user to appear, since unread gives -1 before that.
        await("the chat in the peer's list", () -> unread(me) >= 0);
        // The user's reading did not mark the user's own message "hi" as read for the peer.
        assertEquals(1, unread(me));
    }

    /** The group chat in the chat list (0: none). */
    private static long groupChat() {
        // Returns the first group chat in the list; the group test creates only one.
        for (UIChatlistInfo c : IMSDKManager.getInstance().getChatListInfos()) if (c.chatListType == 2) return c.chatId;
        return 0;
    }

    private static boolean member(String gid, String uid) {
        // Scans the app's member list of the group for this uid.
        for (MyGroupOne one : IMSDKManager.getInstance().getGMembers(gid)) {
            if (uid.equals(one.getUid())) return true;
        }
        return false;
    }

    @Test
    public void groupIsCreatedMessagedRenamedChangedAndLeft() throws Exception {
        GroupService groups = ServiceManager.groupService;
        // as the group-creating screen does with the peer picked: the backend makes the group, the IM SDK keeps it
        Friend picked = new Friend();
        picked.setUid(peer.uid);
        // The view callbacks are left empty; the test follows the group through the chat list
        // instead.
        CreateGroupPresenter creating = new CreateGroupPresenter(new CreateGroupPresenter.CreateGroupView() {
            public void setPresenter(CreateGroupPresenter presenter) { }
            public void createGroupSuccess() { }
            public void showNoDataView() { }
            public void updateFriendListView(Map<String, List<Friend>> data) { }
        });
        creating.addGroupMember(picked);
        creating.createGroup();
        // The group reaches the chat list only after both the backend and the IM SDK have it.
        await("the group's chat", () -> groupChat() != 0);
        long g = groupChat();
        String gid = String.valueOf(g);
        await("the group in the app", () -> IMSDKManager.getInstance().getGroupInfo(gid) != null);

        open(g, true);
        long hello = send(UIMessage.createTextUIMessage("大家好")).id;
        // The peer's unacked set holding the id shows the group message was pushed to the peer.
        assertTrue(s.im.messaging().unacked(peerUid).contains(hello));
        assertEquals("好", textOf(received(s.im.messaging().sendAs(peerUid, g, true, 1, "peer", text("好")))));

        // as the rename screen does
        assertEquals(0, groups.updateGroupName(gid, "周末爬山").execute().body().errno);
        // Renaming takes two steps, the backend call above and this IM update with its notice
        // text, and both names are checked below.
        MsgManager.getInstance().updateGroupName(g, "周末爬山", "你修改了群名为周末爬山");
        await("the new name at the IM server", () -> "周末爬山".equals(s.im.messaging().groupName(g)));
        await("the new name in the app", () -> "周末爬山".equals(IMSDKManager.getInstance().getGroupInfo(gid).name));

        // as the add and remove screens do
        assertEquals(0, groups.addGroupMember(peer2.uid, gid).execute().body().errno);
        MsgManager.getInstance().addGroupMembers(g, peer2.uid);
        await("the new member in the app", () -> member(gid, peer2.uid));
        long welcome = send(UIMessage.createTextUIMessage("欢迎")).id;
        // The new member is pushed the next group message.
        assertTrue(s.im.messaging().unacked(Long.parseLong(peer2.uid)).contains(welcome));
        assertEquals(0, groups.delGroupMember(peer2.uid, gid).execute().body().errno);
        MsgManager.getInstance().removeGroupMembers(g, new ArrayList<>(Collections.singletonList(Long.parseLong(peer2.uid))));
        await("the member gone in the app", () -> !member(gid, peer2.uid));
        long bye = send(UIMessage.createTextUIMessage("再见")).id;
        // After removal the member is no longer sent group messages.
        assertFalse(s.im.messaging().unacked(Long.parseLong(peer2.uid)).contains(bye));

        IMSDKManager.getInstance().exitGroup(g);
        await("the exit at the IM server", () -> !s.im.messaging().groupMembers(g).contains(me));
        long after = s.im.messaging().sendAs(peerUid, g, true, 1, "peer", text("人呢"));
        // After leaving, the user is not pushed the group's messages.
        assertFalse(s.im.messaging().unacked(me).contains(after));
    }
}
