package com.raltalix.qsapp;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;

import org.xutils.x;

/**
 * The app's Application. onCreate readies the xUtils database layer (DbManager2) and restores the
 * logged-in user kept from the last start, logging it in to IM.
 */
public class HuLuApplication extends LibApp {
    private static UploadManager sUploadManager;
    private static String sUploadHost;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(isDebugBuild());
        Account.getUser();
        HuluConfig.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
        HuluConfig.setScreenHeight(getResources().getDisplayMetrics().heightPixels);
        IMSDKManager.getInstance().init(getApplicationContext());
        // A user kept from the last run is logged in to IM again, as the login screens do after a login.
        User user = Account.getUser();
        if (Account.isOnLine()) {
            IMSDKManager.getInstance().login(Long.parseLong(user.uid), user.token);
        }
    }

    public static HuLuApplication getInstance() {
        return (HuLuApplication) LibApp.getInstance();
    }

    /** Switches between the debug and release servers: stores the mode and rebuilds the services. */
    public void switchDevelopMode(boolean debug) {
        HuluConfig.setDebugMode(debug);
        ServiceManager.init();
    }

    /** The shared Qiniu uploader; the setting "qsapp.qiniu.up" (host:port) points it at this machine's upload host, made anew when it changes. */
    public static synchronized UploadManager getUploadManager() {
        String up = System.getProperty("qsapp.qiniu.up", "");
        if (sUploadManager == null || !up.equals(sUploadHost)) {
            sUploadHost = up;
            sUploadManager = up.isEmpty() ? new UploadManager() : new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{up})).useHttps(false).build());
        }
        return sUploadManager;
    }
}
