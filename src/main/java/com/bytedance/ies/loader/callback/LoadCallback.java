package com.bytedance.ies.loader.callback;

import com.bytedance.ies.holder.callback.BaseCallback;

/** Told the outcome of a LoadTask: onSuccess with its data, or onFailure. */
public interface LoadCallback<T> extends BaseCallback<T> {

    void onFailure(Exception e);

    @Override
    default void onError(Exception e) {
        onFailure(e);
    }
}
