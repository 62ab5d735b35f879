package com.bytedance.retrofit2.c;

import java.io.IOException;
import java.io.InputStream;

/** A response body of the TTNet client: in() = its stream. */
public interface TypedInput {
    InputStream in() throws IOException;
}
