package com.bytedance.retrofit2;

import java.io.IOException;

/** One request of the TTNet client: execute() runs it. */
public interface Call {
    Response execute() throws IOException;
}
