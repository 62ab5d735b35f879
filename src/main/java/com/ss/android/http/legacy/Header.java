package com.ss.android.http.legacy;

/** An HTTP header: a name and a value. */
public interface Header {
    String getName();

    String getValue();
}
