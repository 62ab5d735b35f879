package com.ss.android.essay.mi_live.support;

/**
 * Receives the outcome of a background check: the answer, or the exception that ended it.
 */
public interface LiveStateListener {
    void onResult(boolean result);

    void onError(Exception error);
}
