package com.ss.android.chat.sdk.store.task;

/**
 * The result is passed on exactly as produced, null included.
 */
public interface Callback<T> {

    /**
     * Called on the main thread with the produced result.
     *
     * @param result the result produced before.
     */
    void onResult(T result);
}
