/*
 * Wraps the worker callable and, once the future completes by any route, passes the outcome to the
 * task through postResultIfNotInvoked.
 */
package com.bytedance.frameworks.core.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/** The future of an AsyncTask: when it ends without the worker having run, the task still gets its result. */
class AsyncTaskFutureTask<Result> extends PriorityFutureTask<Result> {

    private final AsyncTask<?, ?, Result> task;

    AsyncTaskFutureTask(AsyncTask<?, ?, Result> task, Callable<Result> worker, TTPriority.Priority priority,
                        TTPriority.ThreadType threadType) {
        super(worker, priority, threadType);
        this.task = task;
    }

    @Override
    protected void done() {
        try {
            // get() does not block here, since done runs only after the future has completed.
            task.postResultIfNotInvoked(get());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // An exception from doInBackground is rethrown unchecked with its original cause, on
            // the thread that completed the future.
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // Cancellation before or during the run hands the task a null result.
            task.postResultIfNotInvoked(null);
        }
    }
}
