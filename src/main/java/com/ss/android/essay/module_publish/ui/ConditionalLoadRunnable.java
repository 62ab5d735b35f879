/*
 * Runnable that shows the activity's guide, but only while the paused flag is false, so a delayed
 * post is dropped while that flag is set.
 */
package com.ss.android.essay.module_publish.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ConditionalLoadRunnable implements Runnable {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;

    ConditionalLoadRunnable(UgcPublishEssayActivity activity0) {
        super();
        this.activity = activity0;
    }
    @Override
    public void run() {
    	
    	// A patch, when present, bypasses the paused check as well.
    	if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5744, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5744, new Class[0], Void.TYPE);
    	} else if(!this.activity.paused) {
            this.activity.showGuide();
        }
    }
}
