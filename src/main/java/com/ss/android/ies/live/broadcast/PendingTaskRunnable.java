/*
 * Runnable that shows StartLiveFragment's cover picker. It reads coverPicker only when it runs, so
 * the field must be set by then.
 */
package com.ss.android.ies.live.broadcast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PendingTaskRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;

    final StartLiveFragment fragment;

    PendingTaskRunnable(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6191, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6191, new Class[0], Void.TYPE);
            return;
        }
        fragment.coverPicker.showPicker();
    }
}
