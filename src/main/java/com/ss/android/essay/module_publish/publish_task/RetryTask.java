/*
 * PublishSender.handleError posts this with a random delay. When it runs, it calls start() on the
 * same sender, so a retry goes back through that sender's own start logic instead of building a
 * new sender.
 */
package com.ss.android.essay.module_publish.publish_task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Delayed task that starts the sender again.
 */
public class RetryTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final PublishSender sender;

    RetryTask(PublishSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5651, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5651, new Class[0], Void.TYPE);
        } else {
            this.sender.start();
        }
    }
}
