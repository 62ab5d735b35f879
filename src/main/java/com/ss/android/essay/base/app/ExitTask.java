/*
 * Ends the app process after its ExitHelper has first flushed and then released.
 */
package com.ss.android.essay.base.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ExitTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    /* package */ final ExitHelper owner;

    ExitTask(ExitHelper owner) {
        this.owner = owner;
    }

    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 483, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 483, new Class[0], Void.TYPE);
            return;
        }
        // flush and release must both finish before killProcess, because nothing else runs in this
        // process after the kill.
        this.owner.flush();
        this.owner.release();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
