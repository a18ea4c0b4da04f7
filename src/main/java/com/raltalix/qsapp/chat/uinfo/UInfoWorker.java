package com.raltalix.qsapp.chat.uinfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The thread UInfoMgr calls its listeners on: tasks run one at a time in posting order. release
 * drops the pending tasks; the next post starts a new thread. The thread is a daemon, so it
 * does not keep the process alive.
 */
public class UInfoWorker {
    private ExecutorService mExecutor;

    public synchronized void post(Runnable task) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "uinfo-worker");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        mExecutor.execute(task);
    }

    public synchronized void release() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }
}
