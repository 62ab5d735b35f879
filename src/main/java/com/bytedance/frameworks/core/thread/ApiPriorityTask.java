/*
 * Runs its command, then has the executor start the next API-queue command, even if the command
 * throws.
 */
package com.bytedance.frameworks.core.thread;

/** A command of the API queue. */
class ApiPriorityTask extends PriorityTask {

    ApiPriorityTask(AsyncTask.PriorityExecutor executor, TTPriority.Priority priority, Runnable command) {
        super(executor, priority, command);
    }

    @Override
    public void run() {
        runThen(TTPriority.ThreadType.API);
    }
}
