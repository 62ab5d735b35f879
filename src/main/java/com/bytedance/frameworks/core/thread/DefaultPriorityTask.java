/*
 * Runs its command, then has the executor start the next default-queue command, even if the
 * command throws.
 */
package com.bytedance.frameworks.core.thread;

/** A command of the default queue. */
class DefaultPriorityTask extends PriorityTask {

    DefaultPriorityTask(AsyncTask.PriorityExecutor executor, TTPriority.Priority priority, Runnable command) {
        super(executor, priority, command);
    }

    @Override
    public void run() {
        runThen(TTPriority.ThreadType.DEFAULT);
    }
}
