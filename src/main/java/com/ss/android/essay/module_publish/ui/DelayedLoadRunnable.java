/*
 * Runnable that shows the topic guide unless the activity is already finishing, so a late post
 * does not touch a closing screen.
 */
package com.ss.android.essay.module_publish.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DelayedLoadRunnable implements Runnable {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;
    DelayedLoadRunnable(UgcPublishEssayActivity activity0) {
        super();
        this.activity = activity0;
    }
    @Override
    public void run() {
    	// When PatchProxy supports a patch, it runs instead and the finishing check is skipped.
    	if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5743, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5743, new Class[0], Void.TYPE);
    	} else if(!this.activity.isFinishing()) {
            this.activity.showTopicGuide();
        }
    }
}
