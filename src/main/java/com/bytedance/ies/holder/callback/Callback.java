package com.bytedance.ies.holder.callback;

/**
 * A callback interface to notify the task results
 */
public interface Callback<T> extends BaseCallback<T> {

    /**
     * Used for ExclusiveTask results; BaseTask.start reports through onSuccess/onError instead.
     */
    void notifySuccess(T data);

    void notifyError(Exception e);

}
