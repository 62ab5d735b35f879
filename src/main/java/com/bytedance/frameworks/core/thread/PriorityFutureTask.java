package com.bytedance.frameworks.core.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** A future that carries the priority and thread kind the executor queues it by. */
public class PriorityFutureTask<V> extends FutureTask<V> {

    private final TTPriority.Priority priority;
    private final TTPriority.ThreadType threadType;

    public PriorityFutureTask(Callable<V> callable, TTPriority.Priority priority, TTPriority.ThreadType threadType) {
        super(callable);
        this.priority = priority;
        this.threadType = threadType;
    }

    public TTPriority.Priority getPriority() {
        return priority;
    }

    public TTPriority.ThreadType getThreadType() {
        return threadType;
    }
}
