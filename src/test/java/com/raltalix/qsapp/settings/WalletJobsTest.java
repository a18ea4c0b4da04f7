/*
 * Runs the wallet and red-packet flows end to end. Each test creates accounts through the API,
 * launches the app in an AppSession and drives it with text steps such as tap, type, wait and
 * back. Each step returns a screen dump that assertShows searches. Pay-password grids are filled
 * with key events by typePassword. Every test then checks server state through ServiceManager,
 * such as balances in cents, the red-packet messages sent and the flags stored on the account.
 */
package com.raltalix.qsapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.alipay.sdk.app.PayTask;
import com.raltalix.qsapp.StandIns;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ImStandIns;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.MD5Utils;
import com.raltalix.qsapp.view.passwdview.GridPasswordView;
import com.sankuai.xm.proto.im.PIMTextInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomRedPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Properties;

import host.AppSession;
import host.HostFrameRetriever;
import standin.api.ApiServer;
import standin.im.ImMessaging;

/**
 * The wallet and red-packet jobs, through the app as its launcher starts it for a user kept from the
 * last run, against the stand-in servers; each wallet starts with 100 yuan. Payment needs a bound
 * Alipay account: only here does the pay SDK's stand-in get a pay service (the stand-in backend).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFrameRetriever.class)
public class WalletJobsTest {

    private ImStandIns s;
    private final AppSession app = new AppSession();

    @Before
    public void start() throws Exception {
        Properties settings = ApiServer.loadSettings();
        // The balance is in cents: the wallet shows ¥100.00 and balance() starts at 10000, so
        // every balance assertion below counts cents.
        settings.setProperty("wallet.initial", "10000");
        s = ImStandIns.start(new ApiServer(settings));
    }

    @After
    public void stop() {
        // The pay hook is static, so it is cleared before the next test can reach it.
        PayTask.payForTest(null);
        s.stop();
    }

    /** As the pay-password screens hash what is typed. */
    private static String hashed(String typed) {
        // The same salted MD5 is applied to passwords and secret answers, so values set through
        // the API match what the screens send when they are typed.
        return MD5Utils.getMD5String(typed + "SALT_PLACEHOLDER");
    }

    /** A new account with a name and sex (and pay password 123456, answers 李华 and 北京), the current user. */
    private User named(String phone, String name, boolean withPassword) throws Exception {
        StandIns.signUp(s.api, phone);
        if (withPassword) {
            ServiceManager.redPacketService.setPayPwd(hashed("123456"), hashed("李华"), hashed("北京"), "1", 3).execute();
        }
        ServiceManager.userService.setUserName(name).execute();
        // Only the last reply is kept because it comes after the rename; Account is refreshed with
        // it so the app starts with the name and sex.
        User user = ServiceManager.userService.setUserSex(2).execute().body().data;
        Account.updateUser(user);
        return user;
    }

    /** A new user (as named) opens the wallet from the home screen's drawer. */
    private String openWallet(boolean withPassword) throws Exception {
        s.startApp(app, named("13800000001", "小明", withPassword));
        step("swipe right");
        return step("tap @wallet");
    }

    private String step(String step) throws Exception {
        return app.step(step);
    }

    private static void assertShows(String screen, String... parts) {
        for (String part : parts) {
            assertTrue("expected " + part + " in\n" + screen, screen.contains(part));
        }
    }

    /** Types into the pay-password grid on top, key by key (the host's type step fills EditText fields only). */
    private String typePassword(String digits) throws Exception {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        GridPasswordView grid = null;
        // Walks the window roots from the last added down and stops at the first visible grid, so
        // a dialog's grid wins over one beneath it.
        for (int i = names.length - 1; i >= 0 && grid == null; i--) grid = grid(windows.getRootView(names[i]));
        // Digit key codes are consecutive, so KEYCODE_0 + c - '0' turns '7' into KEYCODE_7; the
        // string must hold digits only.
        for (char c : digits.toCharArray()) grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
        // Returns the screen two seconds after the last digit, once the grid's completion has been
        // handled.
        return step("wait 2");
    }

    private static GridPasswordView grid(View v) {
        // A hidden view skips its whole subtree, so a grid in a view that is no longer shown is
        // not picked.
        if (v == null || !v.isShown()) return null;
        if (v instanceof GridPasswordView) return (GridPasswordView) v;
        // Children are searched depth-first in order, and the first match is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridPasswordView found = grid(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private int balance() throws Exception {
        return ServiceManager.redPacketService.getWalletAmount().execute().body().data.walletamount;
    }

    @Test
    public void setsThePasswordWithTwoAnswers() throws Exception {
        assertShows(openWallet(false), "¥100.00", "未设置");
        assertShows(step("tap @layout_wallet_pwd"), "SetWalletPwdActivity");
        // The first entry is the new password; the second, identical entry confirms it and leads
        // on to the first secret question.
        typePassword("123456");
        assertShows(typePassword("123456"), "SetSecretAnswerFrag", "设置密保问题一");
        step("tap @btnSwitchSecretVisibility");
        step("tap 您母亲的名字是？");
        step("type @secretAnswer 李华");
        assertShows(step("tap @toolbar_right_menu"), "设置密保问题二");
        step("tap @btnSwitchSecretVisibility");
        step("tap 您的出生地是？");
        step("type @secretAnswer 北京");
        assertShows(step("tap @btn_confirm"), "WalletActivity", "修改");

        // a new install logs in to this state, and the password is the one the pay screens hash
        assertEquals(1, ServiceManager.userService.fastLogin().execute().body().data.issetpaypwd);
        // A withdrawal of 1 that is authorised with the hash of 123456 proves the server holds the
        // password typed on screen.
        assertTrue(ServiceManager.redPacketService.withDrawals(1, hashed("123456"), "王小明").execute().body().isOk());
    }

    @Test
    public void paysARedPacketFromTheWalletAfterBindingAndAWrongPassword() throws Exception {
        // The friend is created first, so the second call leaves me as the current user with a pay
        // password set.
        User friend = named("13800000002", "小红", false);
        User me = named("13800000001", "小明", true);
        // Every order the pay SDK receives is reported to the API as paid by this account, which
        // is what makes the binding below succeed.
        PayTask.payForTest(order -> s.api.alipayPaid(order, "xiaoming@alipay.example"));
        // A message from the friend puts the conversation on the home screen, so tapping her name
        // opens the chat.
        s.im.messaging().sendAs(Long.parseLong(friend.uid), Long.parseLong(me.uid), false, 1, "小红", text("在吗"));
        s.startApp(app, me);
        step("wait 2");
        step("tap 小红");
        step("tap @btn_send_redpacket");
        step("type @edit_money_amount 5");
        assertShows(step("tap @btnPutMoney"), "DialogPayRedFrag", "零钱 (剩余￥100.0)");
        // The first wallet payment with no bound account opens the binding page instead of asking
        // for the password.
        assertShows(step("tap @btnPayByWallet"), "BindAliFrag");
        assertShows(step("tap @action_done") + step("wait 1"), "toast: \"支付宝绑定成功\"");
        step("tap @btnPayByWallet");
        // A wrong password is refused; action_done and another wallet tap then start the payment
        // again.
        assertShows(typePassword("111111"), "支付密码错误");
        step("tap @action_done");
        step("tap @btnPayByWallet");
        assertShows(typePassword("123456"), "ChatActivity");
        step("wait 2");

        // 10000 − 500 cents for the 5 yuan packet leaves 9500.
        assertEquals(9500, balance());
        PIMCustomRedPacket sent = new PIMCustomRedPacket();
        // Type 15 messages carry red packets, and the last one decoded wins; its totalamount holds
        // cents as text, 500.0 for 5 yuan.
        for (ImMessaging.Msg m : s.im.messaging().messages()) if (m.type == 15) sent.unmarshall(m.body);
        assertEquals("500.0", sent.totalamount);
        assertEquals("xiaoming@alipay.example", ServiceManager.userService.fastLogin().execute().body().data.alipayaccount);
    }

    @Test
    public void aRedPacketOfCentsTakesTheWholeTypedAmount() throws Exception {
        User friend = named("13800000002", "小红", false);
        User me = named("13800000001", "小明", true);
        // Here the binding goes through the API and isbindalipay is set on the local user, so the
        // UI goes straight to the password.
        s.api.alipayPaid(ServiceManager.redPacketService.bindAlipayAccount().execute().body().data.alipaysign, "xiaoming@alipay.example");
        me.isbindalipay = 1;
        s.im.messaging().sendAs(Long.parseLong(friend.uid), Long.parseLong(me.uid), false, 1, "小红", text("在吗"));
        s.startApp(app, me);
        step("wait 2");
        step("tap 小红");
        step("tap @btn_send_redpacket");
        step("type @edit_money_amount 0.53");
        step("tap @btnPutMoney");
        step("tap @btnPayByWallet");
        assertShows(typePassword("123456"), "ChatActivity");

        // 0.53 yuan is 53 cents, so 10000 − 53 = 9947; any lost cent would show here.
        assertEquals(9947, balance());
    }

    private static byte[] text(String text) {
        PIMTextInfo p = new PIMTextInfo();
        p.text = text;
        // Builds the body of a plain text message for sendAs.
        return p.marshall();
    }

    @Test
    public void theFriendOpensThePacketOnTheChatVideoPageAndTheDetailListsTheShare() throws Exception {
        User sender = named("13800000001", "小明", true);
        User me = named("13800000002", "小红", false);
        StandIns.switchTo(sender);
        // The sender creates a 500-cent packet for me and pays it from its own wallet before the
        // app starts for me.
        Data<Data, Object> made = ServiceManager.redPacketService.getRebPacketId(500, 1, "恭喜发财", "0", "0", me.uid).execute().body();
        ServiceManager.redPacketService.walletPay(made.data.redpacketid, hashed("123456")).execute();
        StandIns.befriend(sender, me);
        PIMCustomRedPacket packet = new PIMCustomRedPacket();
        packet.rid = made.data.redpacketid;
        packet.type = "0";
        packet.content = "恭喜发财";
        packet.totalamount = "500.0";

        s.startApp(app, me);
        // The packet arrives as a type 15 message after the app is running, so it shows up as a
        // new message.
        s.im.messaging().sendAs(Long.parseLong(sender.uid), Long.parseLong(me.uid), false, 15, "小明", packet.marshall());
        step("wait 2");
        step("swipe right");
        step("tap @friends");
        step("tap 小明");
        assertShows(step("tap @send_video"), "ChatVideoActivity", "恭喜发财");
        step("tap @btn_open_red");
        assertShows(step("wait 3"), "5.0");
        assertShows(step("tap @btn_red_packet_info"), "RedInfoActivity", "小红", "5.0元");
        // Opening credits the whole 500 cents to me: 10000 + 500 = 10500.
        assertEquals(10500, balance());
    }

    @Test
    public void withdrawsPartOfTheBalanceAndNotMore() throws Exception {
        openWallet(true);
        assertShows(step("tap @layout_wallet_withdraw"), "WithDrawFrag", "¥100.00");
        step("type @et_alipay_name 王小明");
        // 200 yuan exceeds the 100 balance and is refused while it is typed, before any password
        // is asked.
        assertShows(step("type @input_amount_of_withdraw 200"), "输入金额超过零钱余额");
        step("type @input_amount_of_withdraw 30");
        assertShows(step("tap @action_view"), "DialogInputPwdFrag");
        assertShows(typePassword("123456"), "WithDrawResultFrag", "30.0", "王小明");
        assertShows(step("back"), "WalletActivity", "¥70.00");
        // 30 yuan is 3000 cents, so 10000 − 3000 = 7000.
        assertEquals(7000, balance());
    }

    @Test
    public void withdrawsTheCentsTyped() throws Exception {
        openWallet(true);
        step("tap @layout_wallet_withdraw");
        step("type @et_alipay_name 王小明");
        step("type @input_amount_of_withdraw 1.17");
        step("tap @action_view");
        typePassword("123456");
        // 1.17 yuan must come off as 117 cents, with none dropped.
        assertEquals(10000 - 117, balance());
    }

    @Test
    public void resetsThePasswordOnlyAfterARightAnswer() throws Exception {
        openWallet(true);
        assertShows(step("tap @layout_wallet_pwd"), "ValidSecretFrag");
        step("tap 您的出生地是？");
        step("type @secretAnswer 上海");
        // A wrong answer shows a toast and keeps the validation page open, with no way on to a new
        // password.
        assertShows(step("tap @action_done"), "toast: \"密保答案错误\"", "ValidSecretFrag");
        step("type @secretAnswer 北京");
        assertShows(step("tap @action_done"), "SetWalletPwdActivity");
        typePassword("654321");
        assertShows(typePassword("654321"), "toast: \"密码设置成功！\"");

        // Only the new password, hashed, now authorises a withdrawal.
        assertTrue(ServiceManager.redPacketService.withDrawals(1, hashed("654321"), "王小明").execute().body().isOk());
    }
}
