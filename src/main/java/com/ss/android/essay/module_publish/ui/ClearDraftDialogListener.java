/*
 * Dialog button handler that discards the saved draft, closes the publish screen and records a
 * "draft/clear" analytics event, in that order.
 */
package com.ss.android.essay.module_publish.ui;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;

public class ClearDraftDialogListener implements android.content.DialogInterface.OnClickListener {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;

    ClearDraftDialogListener(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, quickRedirect, false, 5737, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, quickRedirect, false, 5737, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
    	} else {
    		// The draft id comes from probeAudioPermission, and -1 is passed when that field is
    		// null.
    		this.activity.getPublishFlags.clearDraft(this.activity.probeAudioPermission == null ? -1 : this.activity.probeAudioPermission.id);
    	    // finish only schedules the activity's close, so the event below still runs with the
    	    // activity as its context.
    	    this.activity.finish();
    	    MobClickCombiner.onEvent(this.activity, "draft", "clear");
    	}
    }
}
