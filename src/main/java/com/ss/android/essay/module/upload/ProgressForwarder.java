/*
 * Adapts the three-argument progress events that ProgressSink raises through a ProgressRequestBody
 * into the two-argument UploadCallback.onProgress, dropping the done flag. UploadHelper.buildCall
 * creates one per call, wrapping the task's callback.
 */
package com.ss.android.essay.module.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 将上传进度转发给UploadCallback
 */
public final class ProgressForwarder implements UploadHelper.ProgressListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final UploadCallback callback;

    ProgressForwarder(UploadCallback callback) {
        this.callback = callback;

    }

    @Override
    public void onProgress(long total, long progress, boolean done) {
        // The done flag is boxed as a Byte of 1 or 0 for the PatchProxy argument array.
        if (PatchProxy.isSupport(new Object[]{total, progress, Byte.valueOf(done ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 20, new Class[]{long.class, long.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{total, progress, Byte.valueOf(done ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 20, new Class[]{long.class, long.class, boolean.class}, void.class);
            return;
        }
        if (callback != null) {
            callback.onProgress(total, progress);
        }
    }


}
