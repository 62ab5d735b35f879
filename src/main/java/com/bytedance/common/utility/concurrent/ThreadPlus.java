/*
 * start() submits a wrapper to one cached pool shared by every ThreadPlus; the pool's daemon
 * workers are named ThreadPlus-n and reused once idle. The wrapper renames the worker to mName
 * and, for low-priority tasks, drops it to background priority. The finally block undoes both, so
 * later tasks on the reused thread are unaffected, even if run() throws. run() executes the given
 * Runnable, or nothing when it is null, unless a subclass overrides it. Calling run() directly
 * runs on the caller's thread without renaming. Each start() submits again, so starting twice runs
 * twice.
 */
package com.bytedance.common.utility.concurrent;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task for a background thread: either a subclass overrides run(), or a Runnable is given.
 * start() runs it on a shared pool of worker threads; a low-priority task lowers its thread's
 * priority while it runs.
 */
public class ThreadPlus implements Runnable {

    private static final ExecutorService sPool =
            Executors.newCachedThreadPool(new NamedThreadFactory("ThreadPlus", true));

    private final Runnable mRunnable;
    private final String mName;
    private final boolean mLowPriority;

    public ThreadPlus() {
        this(null, null, false);
    }

    public ThreadPlus(boolean lowPriority) {
        this(null, null, lowPriority);
    }

    public ThreadPlus(String name) {
        this(null, name, false);
    }

    public ThreadPlus(Runnable runnable, String name, boolean lowPriority) {
        mRunnable = runnable;
        mName = name;
        mLowPriority = lowPriority;
    }

    public String getName() {
        return mName;
    }

    public void start() {
        sPool.execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                if (mName != null) {
                    thread.setName(mName);
                }
                if (mLowPriority) {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                }
                try {
                    ThreadPlus.this.run();
                } finally {
                    // This resets the thread to THREAD_PRIORITY_DEFAULT, not to whatever priority
                    // it had before this task.
                    if (mLowPriority) {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                    }
                    thread.setName(oldName);
                }
            }
        });
    }

    @Override
    public void run() {
        if (mRunnable != null) {
            mRunnable.run();
        }
    }
}
