package com.bytedance.common.utility.concurrent;

import android.os.AsyncTask;

/** AsyncTaskUtils under its short name: a = executeAsyncTask. */
public class a {

    @SafeVarargs
    public static <P, Q, R> void a(AsyncTask<P, Q, R> task, P... params) {
        AsyncTaskUtils.executeAsyncTask(task, params);
    }
}
