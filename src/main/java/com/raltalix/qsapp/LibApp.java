package com.raltalix.qsapp;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.raltalix.qsapp.utils.NetMonitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide basics: the application context, debug-build check, a shared worker pool and the
 * main-thread handler. The context is set at the start of onCreate, before anything (HuluConfig's
 * static init among them) can ask for it.
 */
public class LibApp extends Application {
    private static LibApp sInstance;
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
    }

    public static LibApp getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    /** True for a debuggable build (android:debuggable). */
    public boolean isDebugBuild() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Runs the task on the shared worker pool. */
    public static void poolExecute(Runnable task) {
        POOL.execute(task);
    }

    public static Handler getUIHandler() {
        return UI_HANDLER;
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            UI_HANDLER.post(task);
        }
    }

    /** The current connection as NetMonitor classifies it (0 none, 1 Wi-Fi, 2-4 mobile, -1 other). */
    public static int getNetType() {
        return NetMonitor.getCurrentNetworkStatus(getAppContext());
    }
}
