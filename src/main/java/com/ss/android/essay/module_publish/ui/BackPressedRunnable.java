/*
 * Runnable that triggers the activity's back-press handling when run, so a back navigation can be
 * posted or scheduled rather than performed at once.
 */
package com.ss.android.essay.module_publish.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BackPressedRunnable implements Runnable {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;
    BackPressedRunnable(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public void run() {
    	// A patched body, when PatchProxy offers one, runs instead of onBackPressed.
    	if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5742, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5742, new Class[0], Void.TYPE);
    	} else {
    		this.activity.onBackPressed();
    	}
    }
}
