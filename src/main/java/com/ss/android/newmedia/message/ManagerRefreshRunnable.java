/*
 * Runnable that re-enables every push type on the PushManager held by the given SenderUpdateTask,
 * using that task's context, unless PatchProxy reports a patch for run. SenderUpdateTask posts it
 * to the main looper.
 */
package com.ss.android.newmedia.message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ManagerRefreshRunnable implements Runnable {

    public static ChangeQuickRedirect patchRedirect;
    final SenderUpdateTask task;

    ManagerRefreshRunnable(SenderUpdateTask task) {
        this.task = task;
    }

    @Override public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 35, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 35, new Class[0], void.class);
        } else {
            task.pushManager.enableAllPushTypes(task.context);
        }
      }
}
