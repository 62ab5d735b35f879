/*
 * Receives the outcome of a verification for an ImageUploadSender: a pass clears the sender's
 * uploadInProgress flag and runs start() again, and a failure reports an unsuccessful result with
 * empty text and no message.
 */
package com.ss.android.essay.module_publish.publish_task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.verify.VerifyCallback;

/**
 * Restarts the publish once the verification has passed.
 */
public class PublishResultCallback implements VerifyCallback {

    public static ChangeQuickRedirect redirect;
    final ImageUploadSender publisher;

    PublishResultCallback(ImageUploadSender sender) {
        this.publisher = sender;
    }

    @Override
    public void onResult(boolean result) {
        if (PatchProxy.isSupport(new Object[]{new Byte(result ? (byte) 1 : (byte) 0)}, this, redirect, false, 5670, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(result ? (byte) 1 : (byte) 0)}, this, redirect, false, 5670, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The flag is reset before start() so the restarted publish begins from a not-in-progress
        // state.
        if (result) {
            this.publisher.uploadInProgress = false;
            this.publisher.start();
        } else {
            this.publisher.notifyResult(false, "", null);
        }
    }
}
