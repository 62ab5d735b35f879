package com.bytedance.ies.a.a;

import com.bytedance.ies.holder.callback.BaseCallback;

/** The background task under its short name: c(params) is the work. */
public abstract class c<T> extends com.bytedance.ies.holder.task.BaseTask<T, BaseCallback<T>> {

    public abstract T c(Object[] params) throws Exception;

    @Override
    public T runInBackground(Object... args) throws Exception {
        return c(args);
    }
}
