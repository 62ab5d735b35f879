/*
 * Callable that TaskManager runs for ExclusiveTask; it calls runInBackground with the captured
 * arguments, so any exception propagates out of call.
 */
package com.bytedance.ies.holder.task;

import java.util.concurrent.Callable;

public class ExclusiveCallable implements Callable {

    final ExclusiveTask loader;
    final Object[] args;

    ExclusiveCallable(ExclusiveTask loader, Object[] args) {
        this.loader = loader;
        this.args = args;
    }

    @Override
    public Object call() throws Exception {
        return loader.runInBackground(args);
    }
}
