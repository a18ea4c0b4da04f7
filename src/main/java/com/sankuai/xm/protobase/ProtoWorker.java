/*
 * Runs tasks on one daemon thread per instance, in due-time order, and can cancel runs that have
 * not started. post() schedules a wrapper and records its future in mPending under the task. The
 * wrapper drops that future before running the task, so mPending holds only waiting runs, which
 * cannel() cancels. Both sides lock on mPending itself.
 */
package com.sankuai.xm.protobase;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread of the IM SDK: tasks run one after another in the order they fall due.
 * ProtoHPWorker (link and login work) and ProtoLPWorker (background work) are two more.
 */
public class ProtoWorker {
    private static final ProtoWorker sInstance = new ProtoWorker("ProtoWorker", Thread.NORM_PRIORITY);
    private final String mName;
    private final ScheduledThreadPoolExecutor mExecutor;
    /**
     * Identity keys mean two equal but distinct Runnables are tracked separately, with one future
     * per pending post.
     */
    private final Map<Runnable, List<ScheduledFuture<?>>> mPending = new IdentityHashMap<>();

    protected ProtoWorker(final String name, final int priority) {
        mName = name;
        mExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setPriority(priority);
                thread.setDaemon(true);
                return thread;
            }
        });
        // Cancelled futures leave the queue at once rather than at their due time.
        mExecutor.setRemoveOnCancelPolicy(true);
    }

    public static ProtoWorker getInstance() {
        return sInstance;
    }

    public void post(Runnable task) {
        post(task, 0);
    }

    public void post(final Runnable task, long delay) {
        if (task == null) {
            return;
        }
        // Holds the wrapper's own future, which exists only after schedule() returns.
        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        // Scheduling and recording share this lock, so even a zero-delay wrapper waits here until
        // its future is listed.
        synchronized (mPending) {
            self[0] = mExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (mPending) {
                        List<ScheduledFuture<?>> list = mPending.get(task);
                        if (list != null && list.remove(self[0]) && list.isEmpty()) {
                            mPending.remove(task);
                        }
                    }
                    // A throwing task is only logged, so the single thread keeps serving later
                    // tasks.
                    try {
                        task.run();
                    } catch (Throwable t) {
                        ProtoLog.error(mName + ", task failed: " + t);
                    }
                }
            }, Math.max(0, delay), TimeUnit.MILLISECONDS);
            List<ScheduledFuture<?>> list = mPending.get(task);
            if (list == null) {
                list = new ArrayList<>();
                mPending.put(task, list);
            }
            list.add(self[0]);
        }
    }

    /** Drops the runs of this task that have not started yet. */
    public void cannel(Runnable task) {
        List<ScheduledFuture<?>> list;
        synchronized (mPending) {
            list = mPending.remove(task);
        }
        if (list != null) {
            for (ScheduledFuture<?> f : list) {
                // With false, a run that has already started is not interrupted.
                f.cancel(false);
            }
        }
    }
}
