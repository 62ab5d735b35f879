/*
 * Adds a second start path whose completion is reported through the Callback notify methods
 * instead of onSuccess and onError. Both paths share the running flag and the handler, and
 * distinct message codes tell them apart.
 */
package com.bytedance.ies.holder.task;

import android.os.Message;

import com.bytedance.ies.holder.callback.Callback;
import com.bytedance.ies.util.thread.TaskManager;

/**
 * Base class to concrete a exclusive embedded task.
 */
public abstract class ExclusiveTask<T, V extends Callback<T>> extends BaseTask<T, V> {

    private static final int MSG_EXCLUSIVE_TASK_FINISH = 1002;

    /**
     * do not run task when already running;
     *
     * @return true if started
     */
    public boolean startIfIdle(Object... args) {
        if (running) {
            return false;

        } else {
            running = true;
            TaskManager.inst().commit(
                handler, new ExclusiveCallable(this, args), MSG_EXCLUSIVE_TASK_FINISH);
            return true;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // The base class reacts only to its own finish code, so each message runs at most one
        // branch.
        super.handleMsg(msg);
        if (msg.what == MSG_EXCLUSIVE_TASK_FINISH) {
            // Cleared even without a listener, so the task can start again; in that case the
            // result is dropped.
            running = false;
            if (listener != null) {
                if (msg.obj instanceof Exception) {
                    listener.notifyError((Exception) msg.obj);
                } else {
                    listener.notifySuccess((T) msg.obj);
                }
            }
        }
    }

}
