/*
 * Runs runInBackground through TaskManager and delivers the outcome to a listener as a handler
 * message. start commits a TaskCallable and sets running, which refuses further starts until
 * handleMsg sees the finish code. handleMsg then clears running and calls onSuccess or onError
 * depending on whether msg.obj is an Exception.
 */
package com.bytedance.ies.holder.task;

import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.holder.callback.BaseCallback;
import com.bytedance.ies.util.thread.TaskManager;

/**
 * Base class to concrete a embedded task.
 */
public abstract class BaseTask<T, V extends BaseCallback<T>> implements WeakHandler.Callback {

    private static final int MSG_TASK_FINISH = 1001;

    /**
     * Shared with ExclusiveTask, so either start method refuses while a run from the other is
     * pending.
     */
    protected boolean running;
    protected V listener;

    protected Handler handler = new WeakHandler(this);

    /**
     * do not run task when already running;
     *
     * @return true if started
     */
    public boolean start(Object... args) {
        if (running) {
            return false;

        } else {
            running = true;
            TaskManager.inst().commit(handler, new TaskCallable(this, args), MSG_TASK_FINISH);
            return true;
        }
    }

    public void setListener(V listener) {
        this.listener = listener;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_TASK_FINISH) {
            running = false;
            if (listener != null) {
                // A result that is itself an Exception is reported as an error.
                if (msg.obj instanceof Exception) {
                    listener.onError((Exception) msg.obj);
                } else {
                    listener.onSuccess((T) msg.obj);
                }
            }
        }
    }

    public abstract T runInBackground(Object... args) throws Exception;
}
