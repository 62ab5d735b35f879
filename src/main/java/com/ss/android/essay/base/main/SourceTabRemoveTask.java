/*
 * Final step after an answer: removes the whole source dialog from its container once it is
 * posted, 2250 ms after the tap.
 */
package com.ss.android.essay.base.main;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SourceTabRemoveTask implements Runnable {
    public static ChangeQuickRedirect quickRedirect;
    final SourceTabClickListener owner;

    SourceTabRemoveTask(SourceTabClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2899, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2899, new Class[0], Void.TYPE);
        } else {
            owner.group.removeView(owner.dialogView);
        }
    }
}
