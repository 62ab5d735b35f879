/*
 * Runnable whose only action, apart from the PatchProxy check, is calling the owner's
 * startNextUpload.
 */
package com.ss.android.essay.module_publish.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RefreshPublishTask implements Runnable {
    public static ChangeQuickRedirect redirector;

    final PublishManager2 owner;

    RefreshPublishTask(PublishManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5622, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5622, new Class[0], Void.TYPE);
            return;
        }
        // startNextUpload runs on whichever thread the poster picks to execute this task.
        owner.startNextUpload();
    }
}
