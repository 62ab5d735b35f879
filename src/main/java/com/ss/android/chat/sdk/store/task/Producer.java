package com.ss.android.chat.sdk.store.task;

/**
 * A null return reaches Callback.onResult unchanged.
 */
public interface Producer<T> {

    /**
     * Produces the result. It is called in a worker thread.
     *
     * @return the result, may be null.
     */
    T produce();
}
