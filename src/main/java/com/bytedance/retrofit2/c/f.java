package com.bytedance.retrofit2.c;

import java.io.IOException;
import java.io.InputStream;

/** A response body of the TTNet client (retrofit TypedInput under its short name): b_() = its stream. */
public interface f {
    InputStream b_() throws IOException;
}
