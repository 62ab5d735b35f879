/*
 * A Runnable that ends the current process when run, without doing any cleanup of its own; the
 * listener it is given is kept but not called.
 */
package com.ss.android.essay.base.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ProcessKillTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final BaseApplication.ExitListener listener;

    ProcessKillTask(BaseApplication.ExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 426, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 426, new Class[0], Void.TYPE);
        } else {
            // After this call the process is gone, so anything queued behind this task in the same
            // process never runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
