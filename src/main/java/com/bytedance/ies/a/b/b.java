package com.bytedance.ies.a.b;

import com.bytedance.ies.holder.callback.BaseCallback;

/** The task callback under its short names: b(data) on success, b(exception) on failure. */
public interface b extends BaseCallback<Object> {

    void b(Object data);

    void b(Exception e);

    @Override
    default void onSuccess(Object data) {
        b(data);
    }

    @Override
    default void onError(Exception e) {
        b(e);
    }
}
