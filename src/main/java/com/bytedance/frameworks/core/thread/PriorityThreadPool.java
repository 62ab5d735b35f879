/*
 * Lazily creates one process-wide instance holding two cached pools, so API calls and other work
 * never wait on each other's threads.
 */
package com.bytedance.frameworks.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The threads the framework's tasks run on: one pool for API calls, one for other work. */
public class PriorityThreadPool {

    /**
     * volatile lets the double-checked creation publish a fully built instance to other threads.
     */
    private static volatile PriorityThreadPool sInstance;

    /**
     * A cached pool starts a new thread whenever none is idle, has no upper bound, and drops
     * threads idle for sixty seconds.
     */
    private final ExecutorService apiPool = Executors.newCachedThreadPool(factory("tt-api-"));
    private final ExecutorService defaultPool = Executors.newCachedThreadPool(factory("tt-default-"));

    public static PriorityThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (PriorityThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new PriorityThreadPool();
                }
            }
        }
        return sInstance;
    }

    private static ThreadFactory factory(final String prefix) {
        // Each factory has its own counter, so names run tt-api-1, tt-api-2 independently of the
        // default pool.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + count.incrementAndGet());
                // Daemon threads do not keep the process's VM from exiting.
                t.setDaemon(true);
                return t;
            }
        };
    }

    public void executeApiTask(Runnable task) {
        apiPool.execute(task);
    }

    public void executeDefaultTask(Runnable task) {
        defaultPool.execute(task);
    }
}
