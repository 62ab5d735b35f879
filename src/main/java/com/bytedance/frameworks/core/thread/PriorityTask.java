package com.bytedance.frameworks.core.thread;

import java.util.concurrent.atomic.AtomicLong;

/** A queued command: a higher priority runs first, equal priorities in the order they came. */
abstract class PriorityTask implements Runnable, Comparable<PriorityTask> {

    private static final AtomicLong SEQ = new AtomicLong();

    final AsyncTask.PriorityExecutor executor;
    final TTPriority.Priority priority;
    final Runnable command;
    private final long seq = SEQ.getAndIncrement();

    PriorityTask(AsyncTask.PriorityExecutor executor, TTPriority.Priority priority, Runnable command) {
        this.executor = executor;
        this.priority = priority != null ? priority : TTPriority.Priority.NORMAL;
        this.command = command;
    }

    @Override
    public int compareTo(PriorityTask other) {
        int byPriority = other.priority.getValue() - priority.getValue();
        return byPriority != 0 ? byPriority : Long.compare(seq, other.seq);
    }

    /** Runs the command, then lets the executor start the next one of this queue. */
    void runThen(TTPriority.ThreadType type) {
        try {
            if (command != null) {
                command.run();
            }
        } finally {
            executor.scheduleNext(type);
        }
    }
}
