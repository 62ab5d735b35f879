/*
 * Click handler that removes one view from its container, queues the guide to reappear, and stops
 * the guide animation.
 */
package com.ss.android.essay.module_publish.ui;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RemoveViewClickListener implements View.OnClickListener {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;
    final ViewGroup container;
    /**
     * The view removed on click; it need not be the view that was clicked.
     */
    final View anchorView;

    RemoveViewClickListener(UgcPublishEssayActivity activity0, ViewGroup container0, View anchorView0) {
        super();
        activity = activity0;
        container = container0;
        anchorView = anchorView0;
    }
    @Override
    public void onClick(View view) {
    	if(PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 5730, new Class[]{View.class}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 5730, new Class[]{View.class}, Void.TYPE);
    	} else {
    		this.container.removeView(this.anchorView);
        	// Posting to contentEdit's queue runs showGuide after this click handler returns and
        	// after the removal above.
        	this.activity.contentEdit.post(new RemoveViewTask(this));
        	// The cancel happens right away, before the posted task runs.
        	this.activity.guideAnimator.cancel();
    	}
    }
}
