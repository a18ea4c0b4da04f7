/*
 * Runs FriendDataSource's friend request, listing and search calls against a local API server and
 * reads each result from a StandIns.Result. Await returns either the delivered data or a
 * DataSourceError, so each test casts it to the type it expects. Switching the current user
 * between the two signed-up accounts lets one account send a request and the other answer it.
 */
package com.raltalix.qsapp.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.Pair;

import com.raltalix.qsapp.StandIns;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.network.response.ItemData;

import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/**
 * Each test starts its own API server, because one test needs different server settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendDataSourceTest {

    private ApiServer api;

    @After
    public void stop() {
        api.stop();
        // Releases the shared database instance so the next test does not reuse it.
        DbManager2.releaseInstance();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void friendRequestIsSentAcceptedAndListed() throws Exception {
        api = StandIns.startApi(new ApiServer());
        User bob = StandIns.signUp(api, "13800000002");
        // Amy is signed up last, and the request below comes from her, as the requester check on
        // bob's side shows.
        User amy = StandIns.signUp(api, "13800000001");
        FriendDataSource friends = FriendDataSource.getInstance();

        StandIns.Result<ItemData<Friend>> sent = new StandIns.Result<>();
        friends.addfriend(bob.uid, sent);
        // Checks the status code the server returns for a new request.
        assertEquals(3, ((ItemData<Friend>) sent.await()).status);

        // Answers as bob: his pending list holds amy's request.
        StandIns.switchTo(bob);
        StandIns.Result<List<Friend>> inbox = new StandIns.Result<>();
        friends.getReqAddList(inbox);
        List<Friend> requests = (List<Friend>) inbox.await();
        assertEquals(amy.uid, requests.get(0).uid);
        assertEquals(2, requests.get(0).status);
        StandIns.Result<Friend> accepted = new StandIns.Result<>();
        // Accepts amy's request, whose result is checked by its status code.
        friends.agreefriendreq(amy.uid, 1, accepted);
        assertEquals(4, ((Friend) accepted.await()).status);

        StandIns.switchTo(amy);
        StandIns.Result<Pair<List<MyGroup>, List<Friend>>> listed = new StandIns.Result<>();
        friends.getGroupsAndFriendsForNet(listed);
        // The friend list is the second member of the pair the call delivers.
        List<Friend> mine = ((Pair<List<MyGroup>, List<Friend>>) listed.await()).second;
        assertEquals(1, mine.size());
        assertEquals(bob.uid, mine.get(0).uid);
    }

    @Test
    public void refusedRequestReachesTheCallerAsAnError() throws Exception {
        api = StandIns.startApi(new ApiServer());
        User amy = StandIns.signUp(api, "13800000001");

        StandIns.Result<ItemData<Friend>> self = new StandIns.Result<>();
        // Amy sends a request to herself; the server refuses it and the caller gets the refusal as
        // an error.
        FriendDataSource.getInstance().addfriend(amy.uid, self);

        DataSourceError error = (DataSourceError) self.await();
        assertTrue(error.getErrno() != 0);
    }

    @Test
    public void requestUnderAnotherKeyIsRefused() throws Exception {
        Properties settings = ApiServer.loadSettings();
        // Gives the server a different key under this entry, so it cannot read the app's encrypted
        // request.
        settings.setProperty("key.101", "another24characterkey000");
        api = StandIns.startApi(new ApiServer(settings));
        Account.logout(false);

        StandIns.Result<Friend> search = new StandIns.Result<>();
        FriendDataSource.getInstance().searchuser("13800000001", search);

        // The refusal arrives with the server's decryption error number.
        assertEquals(ApiServer.ERR_DECRYPT, ((DataSourceError) search.await()).getErrno());
    }
}
