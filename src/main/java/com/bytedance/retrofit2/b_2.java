package com.bytedance.retrofit2;

import java.io.IOException;

/** One request of the TTNet client (retrofit Call under its short name): a() = execute. */
public interface b_2 {
    Response a() throws IOException;
}
