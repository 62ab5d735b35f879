/*
 * Click handler that forwards any tap to the publish screen's picture action, holding the activity
 * so the callback can reach it.
 */
package com.ss.android.essay.module_publish.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ActionClickListener implements View.OnClickListener {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;

    ActionClickListener(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public void onClick(View view) {
    	// When PatchProxy reports a patch for this method, the click is dispatched there and
    	// onPicClick is skipped.
    	if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 5745, new Class[]{View.class}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 5745, new Class[]{View.class}, Void.TYPE);
    	} else {
    		this.activity.onPicClick();
    	}
    }
}
