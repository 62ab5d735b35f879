/*
 * Runnable that tells the openVideoRecord adapter its data changed so the list redraws; it does
 * nothing when that adapter is null.
 */
package com.ss.android.essay.module_publish.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RefreshAdapterRunnable implements Runnable {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;

    RefreshAdapterRunnable(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public void run() {
    	if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5735, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5735, new Class[0], Void.TYPE);
    	} else if(null != this.activity.openVideoRecord) {
            this.activity.openVideoRecord.notifyDataSetChanged();
        }
    }
}
