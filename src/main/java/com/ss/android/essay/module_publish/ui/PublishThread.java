/*
 * Background thread that stores the activity's currentItem through draftStore, reaching the
 * activity via the click listener that started it.
 */
package com.ss.android.essay.module_publish.ui;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PublishThread extends ThreadPlus {
	public static ChangeQuickRedirect quickRedirect;
    final PublishClickListener owner;

    PublishThread(PublishClickListener owner0) {
        super();
        owner = owner0;
    }
    @Override
    public void run() {
    	if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5732, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5732, new Class[0], Void.TYPE);
    	} else {
    		// Runs off the UI thread and reads currentItem only when it runs, so the field's value
    		// at that moment is what gets saved.
    		this.owner.activity.draftStore.save(this.owner.activity.currentItem);
    	}
    }
}
