package com.raltalix.qsapp.chat.uinfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread UInfoMgr calls its listeners on: tasks run one at a time in posting order. release
 * drops the pending tasks; the next post starts a new thread.
 */
public class UInfoWorker {
    private ExecutorService mExecutor;

    public synchronized void post(Runnable task) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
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
