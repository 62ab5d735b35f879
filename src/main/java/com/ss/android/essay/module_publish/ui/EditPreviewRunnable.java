/*
 * Runnable that opens the recorder's edit preview for the activity's mediaPath, falls back to
 * onHandlerMsgPosted when that launch returns false, and resets mediaPathSet.
 */
package com.ss.android.essay.module_publish.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class EditPreviewRunnable implements Runnable {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;

    EditPreviewRunnable(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public void run() {
    	if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5731, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5731, new Class[0], Void.TYPE);
    	} else if((null != this.activity.sysRecorder)) {
            if(!this.activity.sysRecorder.startEditPreviewActivity(this.activity, this.activity.mediaPath)) {
                this.activity.onHandlerMsgPosted();
            }
            // mediaPathSet is cleared whether or not the launch succeeded, but keeps its value
            // when sysRecorder is null.
            this.activity.mediaPathSet = false;
        }
    }
}
