/*
 * Checks the database helper as the logged-in account sees it. Friends are inserted with a status,
 * given a remark and looked up by uid, and the my-friends list is expected to hold only status 4
 * entries. Group members are saved in bulk, listed by group, found by group and uid, and deleted.
 * Each test releases the singleton, logs a user in, then obtains the helper, and releases it again
 * afterwards.
 */
package com.raltalix.qsapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbManager2Test {

    private DbManager2 db;

    @Before
    public void logIn() {
        // Releasing first makes the getInstance call below run after this test's login instead of
        // returning an instance from an earlier test.
        DbManager2.releaseInstance();
        User user = new User();
        user.uid = "100001";
        user.token = "t";
        // The login comes before getInstance so the helper is obtained with uid 100001 as the
        // current account.
        Account.onLoginServerSuccess(user);
        db = DbManager2.getInstance();
    }

    @After
    public void close() {
        DbManager2.releaseInstance();
    }

    /**
     * Builds a friend whose username is derived from the uid, e.g. "200" gives "u200", with the
     * status each test varies.
     */
    private static Friend friend(String uid, int status) {
        Friend f = new Friend();
        f.uid = uid;
        f.username = "u" + uid;
        f.status = status;
        return f;
    }

    private static MyGroupOne member(String gid, String uid) {
        MyGroupOne m = new MyGroupOne();
        m.setGid(gid);
        m.setUid(uid);
        return m;
    }

    @Test
    public void friendsAreStoredFoundAndOnlyTwoWayFriendsListed() {
        // Friend 200 has status 4 and 300 has status 3; the asserts expect only 200 in
        // getMyFriends, so the list first has one entry.
        db.insertFriend(friend("200", 4));
        db.insertFriend(friend("300", 3));
        db.updateFriend("老王", "200");

        List<Friend> mine = db.getMyFriends();
        assertEquals(1, mine.size());
        assertEquals("200", mine.get(0).uid);
        assertEquals("老王", db.getFriendByID("200").getRemark());

        // Raising 300 to status 4 makes it count too, so the list grows to two.
        db.updateFriendRelation2("300", 4);
        assertEquals(2, db.getMyFriends().size());
    }

    @Test
    public void groupMembersAreStoredFoundAndRemoved() {
        // Uid 200 is in both groups 9 and 8, so a lookup by group must not mix them: group 9 must
        // yield exactly two members.
        db.saveGroupMemberList(Arrays.asList(member("9", "200"), member("9", "300"), member("8", "200")));

        assertEquals(2, db.getGroupMemberByGID("9").size());
        assertEquals("300", db.getGMemberByID("9", "300").getUid());

        db.delMember("9", "300");
        List<MyGroupOne> left = db.getGroupMemberByGID("9");
        assertEquals(1, left.size());
        assertEquals("200", left.get(0).getUid());
        // A group that was never saved gives null, not an empty member.
        assertNull(db.getGMemberByID("7", "300"));
    }
}
