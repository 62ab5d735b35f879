package com.ss.android.common.http;

/** A request in flight that its caller may abort (see NetworkUtils.executePost). */
public interface HttpRequest {
    void abort();

    boolean isAborted();
}
