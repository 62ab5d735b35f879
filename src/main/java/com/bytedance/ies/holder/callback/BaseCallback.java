package com.bytedance.ies.holder.callback;

/**
 * A callback interface used for notifying the task results
 */
public interface BaseCallback<T> {

    /**
     * Called on the handler's thread; data is null when runInBackground returned null.
     */
    void onSuccess(T data);

    void onError(Exception e);

}
