package com.ss.android.common.http;

/** An HTTP client of the app (HttpCaller and the other clients are kinds of it). */
public interface HttpClientBase {
}
