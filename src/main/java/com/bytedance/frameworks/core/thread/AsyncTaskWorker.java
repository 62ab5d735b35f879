package com.bytedance.frameworks.core.thread;

import android.os.Process;

/** Runs an AsyncTask's doInBackground on the worker thread and posts its result to the main thread. */
class AsyncTaskWorker<Params, Result> extends AsyncTask.WorkerTask<Params, Result> {

    private final AsyncTask<Params, ?, Result> task;

    AsyncTaskWorker(AsyncTask<Params, ?, Result> task) {
        this.task = task;
    }

    @Override
    public Result call() throws Exception {
        task.taskInvoked.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return task.postResult(task.doInBackground(params));
    }
}
