package com.bytedance.ies.util.thread;

import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.concurrent.NamedThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a Callable on a worker thread and sends its outcome to a Handler as a message with the
 * given what: obj is the result, or the Exception the callable threw.
 */
public class TaskManager {

    private static volatile TaskManager sInstance;

    private final ExecutorService mExecutor =
            Executors.newCachedThreadPool(new NamedThreadFactory("TaskManager", true));

    public static TaskManager inst() {
        if (sInstance == null) {
            synchronized (TaskManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskManager();
                }
            }
        }
        return sInstance;
    }

    /** Runs the callable with nobody told of its outcome. */
    public void commit(Callable<?> callable) {
        commit(null, callable, 0);
    }

    public void commit(final Handler handler, final Callable<?> callable, final int what) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    result = e;
                }
                if (handler != null) {
                    Message msg = handler.obtainMessage(what);
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
