package com.raltalix.qsapp.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.statis.Statistics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in user, kept across starts as JSON in HuluConfig's last_login_user. Loading or
 * setting a user also opens that user's preference store.
 */
public class Account {

    /** Told when a user has logged in and when the user is logged out. */
    public interface AccountListener {
        /** isFormDiskOrSever: true when the user was restored from disk, false on a server login. */
        void onLoginBusinessServerSuccess(User user, boolean isFormDiskOrSever);

        void onLogout();
    }

    /** SError code set when the IM server refused the login (LoginMgr.analyzeError). */
    private static final int IM_ERROR_LOGIN_REFUSED = 201;

    private static final Gson GSON = new Gson();
    private static final List<AccountListener> LISTENERS = new ArrayList<>();
    private static User sUser;
    private static boolean sLoaded;

    private static Context context() {
        return LibApp.getAppContext();
    }

    /** The logged-in user, or null when nobody is logged in. */
    public static synchronized User getUser() {
        if (!sLoaded) {
            sLoaded = true;
            String json = HuluConfig.getUser(context());
            if (!TextUtils.isEmpty(json)) {
                User user = GSON.fromJson(json, User.class);
                if (user != null && !TextUtils.isEmpty(user.uid)) {
                    sUser = user;
                    openUserStore(user.uid);
                }
            }
        }
        return sUser;
    }

    /** The logged-in user's uid as a number, 0 when nobody is logged in. */
    public static long getUid() {
        User user = getUser();
        return user == null || TextUtils.isEmpty(user.uid) ? 0 : Long.parseLong(user.uid);
    }

    /** Logged in with a token, so requests can be signed with it. */
    public static boolean isOnLine() {
        User user = getUser();
        return user != null && !TextUtils.isEmpty(user.token);
    }

    public static void addAccountListener(AccountListener listener) {
        synchronized (LISTENERS) {
            if (!LISTENERS.contains(listener)) {
                LISTENERS.add(listener);
            }
        }
    }

    private static List<AccountListener> listeners() {
        synchronized (LISTENERS) {
            return new ArrayList<>(LISTENERS);
        }
    }

    /** Keeps the user the login endpoint returned and tells the listeners. */
    public static void onLoginServerSuccess(User user) {
        saveUser(user);
        HuluConfig.setLoginStatus(context(), true);
        if (!TextUtils.isEmpty(user.phone)) {
            HuluConfig.setLastLoginPhone(context(), user.phone);
        }
        Statistics.updateUserMetrics();
        for (AccountListener listener : listeners()) {
            listener.onLoginBusinessServerSuccess(user, false);
        }
    }

    /** Replaces the kept user (e.g. after a profile change). */
    public static void updateUser(User user) {
        if (user != null) {
            saveUser(user);
        }
    }

    /** The avatar was uploaded: keeps its url and time and asks for the avatar to be redrawn. */
    public static void updateAvatar(String headurl, String modifytime) {
        User user = getUser();
        if (user != null) {
            user.headurl = headurl;
            user.modifytime = modifytime;
            saveUser(user);
            HuluConfig.setNeedRefreshAvatar(true);
        }
    }

    /** The user turned the session off (the develop-mode switch): logs out locally. */
    public static void onClickedOff() {
        logout(false);
    }

    public static void onIMError(int error) {
        if (error == IM_ERROR_LOGIN_REFUSED && isOnLine()) {
            logout(false);
        }
    }

    /**
     * Logs out and opens the login screen. With notifyServer the server is told first (while the
     * token still signs the request), and the local logout follows its answer or failure.
     */
    public static void logout(boolean notifyServer) {
        if (notifyServer && isOnLine()) {
            ServiceManager.userService.logout().enqueue(new Callback<Data<Object, Object>>() {
                @Override
                public void onResponse(Call<Data<Object, Object>> call, Response<Data<Object, Object>> response) {
                    clearLogin();
                }

                @Override
                public void onFailure(Call<Data<Object, Object>> call, Throwable t) {
                    clearLogin();
                }
            });
        } else {
            clearLogin();
        }
    }

    private static void clearLogin() {
        synchronized (Account.class) {
            sUser = null;
            sLoaded = true;
        }
        HuluConfig.clearUser(context());
        HuluConfig.setLoginStatus(context(), false);
        DbManager2.releaseInstance();
        Statistics.updateUserMetrics();
        for (AccountListener listener : listeners()) {
            listener.onLogout();
        }
        HuluNavigator.navToLogin(context());
    }

    private static void saveUser(User user) {
        synchronized (Account.class) {
            sUser = user;
            sLoaded = true;
        }
        openUserStore(user.uid);
        HuluConfig.setUser(context(), GSON.toJson(user));
    }

    /** Opens the user's preference store and records it as the last login for the next check. */
    private static void openUserStore(String uid) {
        HuluConfig.initUserRelatedSharePreference(context(), uid);
        HuluConfig.setLastLoginUid(uid);
        HuluConfig.setLastDevMode(HuluConfig.isDebugMode());
    }
}
