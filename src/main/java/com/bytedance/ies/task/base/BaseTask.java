package com.bytedance.ies.task.base;

import com.bytedance.ies.holder.callback.BaseCallback;

/** A background task whose work is doInBackground (see holder.task.BaseTask for start/listener). */
public abstract class BaseTask<T> extends com.bytedance.ies.holder.task.BaseTask<T, BaseCallback<T>> {

    public abstract T doInBackground(Object[] args) throws Exception;

    @Override
    public T runInBackground(Object... args) throws Exception {
        return doInBackground(args);
    }
}
