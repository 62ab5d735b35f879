/*
 * Callable that TaskManager runs for BaseTask.start, invoking the owner's runInBackground with the
 * arguments captured at start time.
 */
package com.bytedance.ies.holder.task;

import java.util.concurrent.Callable;

public class TaskCallable implements Callable {

    final BaseTask owner;
    final Object[] args;

    TaskCallable(BaseTask owner, Object[] args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public Object call() throws Exception {
        return owner.runInBackground(args);
    }
}
