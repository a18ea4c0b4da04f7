/*
 * Drives the login screens end to end through an AppSession, sending text steps such as typing
 * into or tapping a view id and checking the screen text that each step returns. Each test starts
 * logged out against a freshly started local API server. The tests read back the verification code
 * the server recorded for a phone, so they can sign in exactly as a user who received it would.
 */
package com.raltalix.qsapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltalix.qsapp.StandIns;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppSession;
import standin.api.ApiServer;

/** The login jobs, through the app as its launcher starts it, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private ApiServer api;
    /**
     * JUnit makes a new test instance for every test method, so each test drives its own session.
     */
    private final AppSession app = new AppSession();

    @Before
    public void start() throws Exception {
        api = StandIns.startApi(new ApiServer());
        // Clears any account an earlier test left in the process and releases the shared database
        // instance, so each test begins logged out.
        Account.logout(false);
        DbManager2.releaseInstance();
    }

    @After
    public void stop() {
        api.stop();
    }

    /**
     * Starts the app, enters the phone and taps the get-code view, then returns the screen after
     * that tap. The server records a code for the phone at this point, so signIn must come after
     * this call for the same phone.
     */
    private String askCode(String phone) throws Exception {
        app.start();
        app.step("type @edit_view " + phone);
        return app.step("tap @tvGetCheckCode");
    }

    /**
     * Types the exact code the API server sent to this phone, so sign-in succeeds only if askCode
     * ran first for that number.
     */
    private String signIn(String phone) throws Exception {
        app.step("type @edit_view_check_code " + api.sentCode(phone));
        return app.step("tap @action_sign_in");
    }

    private static void assertShows(String screen, String... parts) {
        for (String part : parts) {
            // The failure message carries the whole screen text, so a missing part can be seen in
            // context.
            assertTrue("expected " + part + " in\n" + screen, screen.contains(part));
        }
    }

    @Test
    public void newAccountSkipsTheInviteCodeAndSetsNameAndSex() throws Exception {
        // Before a code is typed, the sign-in view still shows its voice-code label; the
        // voice-code test taps it in this state.
        assertShows(askCode("13800000001"), "LoginActivity", "[@action_sign_in \"语音验证码\"]");
        assertShows(signIn("13800000001"), "InviteLoginActivity", "@skip");
        assertShows(app.step("tap @skip"), "SetUserNameActivity");
        app.step("type @et_user_name 小明");
        assertShows(app.step("tap @btn_next"), "SetUserSexActivity");
        // Choosing female leads to the main screen with its chat list, and the stored user below
        // records it as sex "2".
        assertShows(app.step("tap @sex_female"), "== screen: MainActivity", "ChatListFrag");

        User user = Account.getUser();
        assertEquals("小明", user.username);
        assertEquals("2", user.sex);
        assertTrue(Account.isOnLine());
    }

    @Test
    public void newAccountEntersAFriendsInviteCode() throws Exception {
        // Signs the friend up only to get a valid invite code, then logs out so the app's own
        // login flow runs for a different phone.
        User friend = StandIns.signUp(api, "13800000002");
        Account.logout(false);

        askCode("13800000001");
        signIn("13800000001");
        app.step("type @et_invite_code " + friend.myincode);
        assertShows(app.step("tap @tv_login_invite"), "SetUserNameActivity");
    }

    @Test
    public void namedAccountLogsInWithItsCodeAndOneWithoutANameSetsIt() throws Exception {
        User named = StandIns.signUp(api, "13800000001");
        // Names the account while it is the app's user, so its later login skips name entry and
        // stops at the sex choice.
        ServiceManager.userService.setUserName("小明").execute();
        StandIns.signUp(api, "13800000002");
        Account.logout(false);

        assertShows(askCode("13800000001"), "[@action_sign_in \"语音验证码\"]");
        assertShows(signIn("13800000001"), "== screen: SetUserSexActivity");
        // The same uid shows that the login reused the existing account.
        assertEquals(named.uid, Account.getUser().uid);

        Account.logout(false);
        askCode("13800000002");
        // The second account was never named, so its login asks for a name.
        assertShows(signIn("13800000002"), "SetUserNameActivity");
    }

    @Test
    public void wrongOrMissingCodesAreRefusedWithTheAppsMessage() throws Exception {
        StandIns.signUp(api, "13800000001");
        ServiceManager.userService.setUserName("小明").execute();
        Account.logout(false);

        askCode("13800000001");
        // A malformed code draws the format message.
        app.step("type @edit_view_check_code 12ab");
        assertShows(app.step("tap @action_sign_in"), "toast: \"请输入正确的验证码\"");
        // Picks a well-formed code that is sure to differ from the sent one: if the server sent
        // "0000", it types "9999", otherwise "0000".
        app.step("type @edit_view_check_code " + ("0000".equals(api.sentCode("13800000001")) ? "9999" : "0000"));
        // A wrong but well-formed code keeps the user on the login screen with the error message.
        assertShows(app.step("tap @action_sign_in"), "LoginActivity", "toast: \"验证码错误\"");
    }

    @Test
    public void aNewerVersionIsSuggestedOnceWhenTheAppStarts() throws Exception {
        // The published version's message text is what the prompt is later looked for by.
        api.publishVersion(259, 0, "有新版本", "");
        StandIns.signUp(api, "13800000001");
        ServiceManager.userService.setUserName("小明").execute();
        // Name and sex are both set, so sign-in goes straight to the main screen, where the prompt
        // appears.
        ServiceManager.userService.setUserSex(2).execute();
        Account.logout(false);
        askCode("13800000001");
        signIn("13800000001");
        assertShows(app.step("wait"), "MainActivity", "有新版本");
        assertFalse(app.step("tap @btnCancel").contains("有新版本"));
    }

    @Test
    public void voiceCodeIsAskedForAndTheAgreementOpens() throws Exception {
        askCode("13800000001");
        // Tapping sign-in with no code typed opens the voice-code popup instead of signing in.
        assertShows(app.step("tap @action_sign_in"), "popup:", "我们将通过电话告诉你验证码");
        app.step("tap @close");
        assertShows(app.step("tap @login_user_btn"), "UserAgreenActivity");
    }
}
