/*
 * Names each thread with the given prefix plus a counter starting at 1, for example
 * "ThreadPlus-1", then "ThreadPlus-2". The AtomicInteger keeps the numbers unique when threads are
 * created concurrently. Every thread gets the same daemon flag; daemon threads do not keep the
 * process's JVM from exiting.
 */
package com.bytedance.common.utility.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Threads named "<name>-<n>", optionally daemon threads. */
public class NamedThreadFactory implements ThreadFactory {

    private final String mName;
    private final boolean mDaemon;
    private final AtomicInteger mCount = new AtomicInteger(1);

    public NamedThreadFactory(String name) {
        this(name, false);
    }

    public NamedThreadFactory(String name, boolean daemon) {
        mName = name;
        mDaemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, mName + "-" + mCount.getAndIncrement());
        thread.setDaemon(mDaemon);
        return thread;
    }
}
