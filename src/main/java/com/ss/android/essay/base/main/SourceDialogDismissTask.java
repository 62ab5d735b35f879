/*
 * Delayed removal step of the source dialog's close path, run from the dialog view's queue after
 * the fade-out.
 */
package com.ss.android.essay.base.main;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppLogProxy;

public class SourceDialogDismissTask implements Runnable {
    public static ChangeQuickRedirect quickRedirect;
    final SourceDialogCloseListener host;

    SourceDialogDismissTask(SourceDialogCloseListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2896, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2896, new Class[0], Void.TYPE);
        } else {
            host.group.removeView(host.view);
            // The cancel is logged here, so a close replayed by dismissTopPopup also counts as a
            // cancel.
            AppLogProxy.getInstance().onEvent(host.context, "new_user_source", "cancel");
        }
    }
}
