package com.ss.android.ies.live.sdk.component;

/** Hears each new value a {@code DataHolder} is given. */
public interface DataObserver<T> {
    void onChanged(T data);
}
