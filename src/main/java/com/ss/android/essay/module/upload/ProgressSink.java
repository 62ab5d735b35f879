/*
 * Counts the bytes of a request body as they pass to the network sink and reports the running
 * total through the owning ProgressRequestBody's listener. A fresh sink is built on each
 * ProgressRequestBody.writeTo, so the count starts at zero for every write of the body.
 */
package com.ss.android.essay.module.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public class ProgressSink extends ForwardingSink {
    public static ChangeQuickRedirect changeQuickRedirect;
    private long bytesWritten = 0;
    final UploadHelper.ProgressRequestBody requestBody;
    final long contentLength;

    ProgressSink(UploadHelper.ProgressRequestBody requestBody, Sink delegate, long contentLength) {
        super(delegate);
        this.requestBody = requestBody;
        this.contentLength = contentLength;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (PatchProxy.isSupport(new Object[]{source, byteCount}, this, changeQuickRedirect, false, 24,
                new Class[]{Buffer.class, long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{source, byteCount}, this, changeQuickRedirect, false, 24,
                    new Class[]{Buffer.class, long.class}, void.class);
            return;
        }
        // The event fires before the bytes are handed on; with contentLength 1000 and writes of
        // 400 and 600, the events are (1000, 400, false) then (1000, 1000, true). An unknown
        // length of -1 never marks done.
        bytesWritten += byteCount;
        requestBody.listener.onProgress(contentLength, bytesWritten, bytesWritten == contentLength);
        super.write(source, byteCount);
    }
}
