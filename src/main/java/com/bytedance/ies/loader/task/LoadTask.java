package com.bytedance.ies.loader.task;

import com.bytedance.ies.holder.callback.BaseCallback;

/** A background load whose work is doInBackground (see holder.task.BaseTask for start/listener). */
public abstract class LoadTask<T> extends com.bytedance.ies.holder.task.BaseTask<T, BaseCallback<T>> {

    public abstract T doInBackground(Object[] params) throws Exception;

    @Override
    public T runInBackground(Object... args) throws Exception {
        return doInBackground(args);
    }
}
