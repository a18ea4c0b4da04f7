/*
 * Checks the session statistics that HuluConfig keeps. The end of the last session is seeded at 40
 * seconds ago, and then the app starts and stays open for over five seconds before going back. The
 * test then polls until a session is counted, a duration above 5000 ms is recorded and the session
 * time is recent.
 */
package com.raltalix.qsapp.statis;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.account.Account;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppSession;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to 500 tries, about five seconds, then asserts once more so a
        // timeout fails the test.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void usingTheAppRecordsSessionTimeAndCountsTheNextSession() throws Exception {
        // Starts logged out, so the app session begins from that state.
        Account.logout(false);
        // the last recorded session ended 40 s ago, today (written where HuluConfig keeps it)
        Field common = HuluConfig.class.getDeclaredField("spCommon");
        // spCommon is a private static field, so reflection is the only way to write the stored
        // last-session time.
        common.setAccessible(true);
        ((SharedPreferences) common.get(null)).edit()
                .putLong(HuluConfig.KEY_LAST_SESSION_TIME, System.currentTimeMillis() - 40000).commit();
        AppSession app = new AppSession();

        app.start();
        waitFor(() -> HuluConfig.getSesssinCount() > 0);
        // 5.5 s is more than the 5000 ms duration the test waits for below.
        Thread.sleep(5500);
        app.step("back");
        waitFor(() -> HuluConfig.getAppDuratioin() > 5000);
        assertTrue(System.currentTimeMillis() - HuluConfig.getSesssinTime() < 5000);
    }
}
