package com.ss.android.essay.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * The media maker's worker thread: its screens post tasks (a task is its code, createTask) and
 * each task comes back to the screen's TaskCallback on this thread, in order.
 */
public class LooperThread extends HandlerThread {
    private static final int MSG_TASK = 1;

    /** Hears a task posted with post, on the worker thread (a step that posts none hears none). */
    public interface TaskCallback {
        default void onTaskResult(Object task) {
        }
    }

    private Handler handler;

    public LooperThread(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        synchronized (this) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_TASK && msg.obj instanceof Object[]) {
                        Object[] pair = (Object[]) msg.obj;
                        ((TaskCallback) pair[0]).onTaskResult(pair[1]);
                    }
                }
            };
            notifyAll();
        }
    }

    /** The task of the code. */
    public static Object createTask(int code) {
        return Integer.valueOf(code);
    }

    /** The code of a task made by createTask. */
    public static int getTaskCode(Object task) {
        return ((Integer) task).intValue();
    }

    /** Runs the task on this thread: the callback hears it there. */
    public void post(TaskCallback callback, Object task) {
        Handler h = waitHandler();
        if (h != null && callback != null) {
            h.sendMessage(h.obtainMessage(MSG_TASK, new Object[]{callback, task}));
        }
    }

    /** Drops the tasks not run yet. */
    public void clearTasks() {
        Handler h = waitHandler();
        if (h != null) {
            h.removeMessages(MSG_TASK);
        }
    }

    private synchronized Handler waitHandler() {
        while (handler == null && isAlive()) {
            try {
                wait(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return handler;
    }
}
