/*
 * Runnable, posted by RemoveViewClickListener, that shows the activity's guide again once the
 * removal click has been handled, reaching the activity through that listener.
 */
package com.ss.android.essay.module_publish.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RemoveViewTask implements Runnable {
	public static ChangeQuickRedirect quickRedirect;
    final RemoveViewClickListener parent;

    RemoveViewTask(RemoveViewClickListener parent0) {
        super();
        parent = parent0;
    }
    @Override
    public void run() {
    	// A patch, when present, runs instead of showGuide.
    	if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5729, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5729, new Class[0], Void.TYPE);
    	} else {
    		this.parent.activity.showGuide();
    	}
    }
}
