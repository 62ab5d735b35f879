/*
 * Posted to the VideoPublisher's message handler when the upload SDK fails with error 1000004, so
 * run() executes on that handler's thread.
 */
package com.ss.android.essay.module_publish.publish_task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Falls back from the upload SDK to the plain upload thread.
 */
public class RestartUploadTask implements Runnable {

    public static ChangeQuickRedirect redirect;
    final VideoUploadCallback owner;

    RestartUploadTask(VideoUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5685, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5685, new Class[0], Void.TYPE);
            return;
        }
        // Clearing the flag first makes later start(), handleMsg and onSuccess calls take their
        // non-SDK branches, which work with a numeric id instead of a key.
        this.owner.owner.videoUploadSdkEnable = false;
        this.owner.owner.uploadThread.start();
    }
}
