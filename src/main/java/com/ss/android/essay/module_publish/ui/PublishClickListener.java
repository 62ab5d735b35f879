/*
 * Click handler for the publish button that saves the current item on a background thread and
 * starts publishing on the UI thread at the same time.
 */
package com.ss.android.essay.module_publish.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PublishClickListener implements View.OnClickListener {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;
    PublishClickListener(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public void onClick(View view) {
    	if(PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 5733, new Class[]{View.class}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 5733, new Class[]{View.class}, Void.TYPE);
    	} else {
    		// The thread is started but not joined, so publish may run before, during or after the
    		// save finishes.
    		new PublishThread(this).start();
            this.activity.publish();
    	}
    }
}
