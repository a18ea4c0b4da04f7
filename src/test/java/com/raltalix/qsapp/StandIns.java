package com.raltalix.qsapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.ItemData;

import java.util.concurrent.atomic.AtomicReference;

import host.AppSession;
import standin.api.ApiServer;

/** Test helper: the stand-in API server on this machine, the app pointed at it, and users logged in through the app's client. */
public final class StandIns {

    private StandIns() {
    }

    public static ApiServer startApi(ApiServer api) throws Exception {
        api.start(0);
        System.setProperty("qsapp.api.server", "http://127.0.0.1:" + api.port());
        ServiceManager.init();
        return api;
    }

    /** A new account signed up through the app's client (SMS code, no invite code), made the current user. */
    public static User signUp(ApiServer api, String phone) throws Exception {
        DbManager2.releaseInstance();
        Account.logout(false);
        ServiceManager.userService.sendCode(phone, "dev").execute();
        String code = api.sentCode(phone);
        ServiceManager.userService.checklogincode(code, phone).execute();
        Data<User, Object> reply = ServiceManager.userService.loginyx(code, phone, "").execute().body();
        Account.onLoginServerSuccess(reply.data);
        return reply.data;
    }

    /** Makes an account that signed up before the current user again. */
    public static void switchTo(User user) {
        DbManager2.releaseInstance();
        Account.onLoginServerSuccess(user);
    }

    /** me asks friend to be friends through the app's client and friend agrees; friend is then the current user. */
    public static void befriend(User me, User friend) throws Exception {
        switchTo(me);
        Result<ItemData<Friend>> asked = new Result<>();
        FriendDataSource.getInstance().addfriend(friend.uid, asked);
        asked.await();
        switchTo(friend);
        Result<Friend> accepted = new Result<>();
        FriendDataSource.getInstance().agreefriendreq(me.uid, 1, accepted);
        accepted.await();
    }

    /** The app started from its launcher, an account that signed up before logged in through its screens as 小明: the home screen. */
    public static AppSession logInInApp(ApiServer api, String phone) throws Exception {
        Account.logout(false);
        DbManager2.releaseInstance();
        AppSession app = new AppSession();
        app.start();
        app.step("type @edit_view " + phone);
        app.step("tap @tvGetCheckCode");
        app.step("type @edit_view_check_code " + api.sentCode(phone));
        app.step("tap @action_sign_in");
        app.step("type @et_user_name 小明");
        app.step("tap @btn_next");
        app.step("tap @sex_female");
        return app;
    }

    /** A data-source callback whose answer the test waits for. */
    public static class Result<T> extends HuluDataSourceCallback<T> {
        final AtomicReference<Object> answer = new AtomicReference<>();

        @Override
        protected void onSafeSuccess(T data) {
            answer.set(new Object[] {data});
        }

        @Override
        protected void onSafeFaile(DataSourceError error) {
            answer.set(error);
        }

        /** Runs the main looper until the answer came: the data, or the DataSourceError. */
        public Object await() throws InterruptedException {
            for (int i = 0; i < 1000 && answer.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Object a = answer.get();
            if (a == null) throw new AssertionError("no answer from the data source");
            return a instanceof Object[] ? ((Object[]) a)[0] : a;
        }
    }
}
