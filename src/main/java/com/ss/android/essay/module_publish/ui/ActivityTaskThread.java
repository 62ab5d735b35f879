/*
 * Background thread, run on ThreadPlus rather than the UI thread, that refreshes the activity's
 * publishSettings and passes the activity itself as the argument.
 */
package com.ss.android.essay.module_publish.ui;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ActivityTaskThread extends ThreadPlus {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;

    ActivityTaskThread(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public void run() {
    	// A patched body, if PatchProxy supports one, replaces the refresh entirely.
    	if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5725, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5725, new Class[0], Void.TYPE);
    	} else {
    		this.activity.publishSettings.refresh(this.activity);
    	}
    }
}
