package com.bytedance.ies.holder.task;

import com.bytedance.ies.holder.callback.BaseCallback;

/** BaseTask under its short name: c(params) is the work. */
public abstract class c<T> extends BaseTask<T, BaseCallback<T>> {

    public abstract T c(Object[] params) throws Exception;

    @Override
    public T runInBackground(Object... args) throws Exception {
        return c(args);
    }
}
