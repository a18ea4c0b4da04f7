/*
 * Runs background work on one process-wide pool of low-priority threads that can also delay tasks
 * by milliseconds. Callers reach the pool through getInstance, and because every caller shares it,
 * shutting it down stops work for all of them.
 */
package com.sankuai.xm.protobase.utils;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {
    private ScheduledExecutorService mScheduledExecutorService;

    private static AsyncExecutor instance = new AsyncExecutor();

    private AsyncExecutor() {
        int maxCoreSize = 4;

        // Pool size is 1.5 threads per core, capped at four: 2 cores give 3 threads, and 4 cores
        // give 6, which is cut to 4.
        int numbereOfthread = Runtime.getRuntime().availableProcessors() * 3 / 2;
        numbereOfthread = numbereOfthread > maxCoreSize ? maxCoreSize : numbereOfthread;

        int priority = Thread.MIN_PRIORITY;
        mScheduledExecutorService = Executors.newScheduledThreadPool(numbereOfthread, new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setPriority(priority);
                return thread;
            }
        });
    }

    public static AsyncExecutor getInstance() {
        return instance;
    }

    public boolean isShutdown() {
        return mScheduledExecutorService.isShutdown();
    }

    public boolean isTerminated() {
        return mScheduledExecutorService.isTerminated();
    }

    /**
     * Logs the task's class name, or an empty name for null, before handing the task to the pool;
     * after shutDown the pool rejects new tasks.
     */
    public void post(Runnable runnable) {
    	Log.d("Simon", "AsyncExecutor post: " + (runnable == null ? "" : runnable.getClass().getSimpleName()));
        mScheduledExecutorService.execute(runnable);
    }

    public void postDelay(Runnable runnable, long delay) {
        Log.d("Simon", "AsyncExecutor postDelay: " + (runnable == null ? "" : runnable.getClass().getSimpleName()));
        mScheduledExecutorService.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }
    
    public void shutDown() {
        mScheduledExecutorService.shutdown();
    }

    public void shutDownNow() {
        mScheduledExecutorService.shutdownNow();
    }
}
