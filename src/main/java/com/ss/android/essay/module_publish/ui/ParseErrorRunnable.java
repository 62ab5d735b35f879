/*
 * Runnable that shows a toast with the parse_error string on the activity, so the message can be
 * queued to run later.
 */
package com.ss.android.essay.module_publish.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.module_publish.R;

public class ParseErrorRunnable implements Runnable {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;
    ParseErrorRunnable(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public void run() {
    	// When a patch is present, it replaces the toast entirely.
    	if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5734, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5734, new Class[0], Void.TYPE);
    	} else {
    		ToastHelper.show(this.activity, 3, R.string.parse_error);
    	}
    }
}
