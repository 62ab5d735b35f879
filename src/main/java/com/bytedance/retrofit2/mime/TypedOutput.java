package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

/** A request body of the TTNet client: writes its bytes. */
public interface TypedOutput {
    void writeTo(OutputStream out) throws IOException;
}
