/*
 * Checks that Account keeps a logged-in user beyond process memory. After login, forgetInMemory
 * clears the static fields sUser and sLoaded by reflection, so Account can answer only from what
 * was persisted. After logout, the same reset must find nothing.
 */
package com.raltalix.qsapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raltalix.qsapp.model.User;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** What a new start of the app sees: nothing in memory, only what was kept on disk. */
    private static void forgetInMemory() throws Exception {
        for (String name : new String[] {"sUser", "sLoaded"}) {
            Field f = Account.class.getDeclaredField(name);
            f.setAccessible(true);
            // sLoaded gets false and sUser gets null, because Field.set cannot unbox null into the
            // field if it is a primitive boolean.
            f.set(null, name.equals("sLoaded") ? false : null);
        }
    }

    @Test
    public void loggedInUserSurvivesARestartAndLogoutClearsIt() throws Exception {
        User user = new User();
        user.uid = "100001";
        user.token = "t0k3n";
        user.username = "小明";
        Account.onLoginServerSuccess(user);

        // Clearing memory between login and the reads means the asserts can pass only from what
        // login stored.
        forgetInMemory();
        assertTrue(Account.isOnLine());
        assertEquals("100001", Account.getUser().uid);
        assertEquals("小明", Account.getUser().username);

        Account.logout(false);
        forgetInMemory();
        assertFalse(Account.isOnLine());
        assertNull(Account.getUser());
    }
}
