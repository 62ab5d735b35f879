/*
 * Dialog button handler that abandons the current media selection and opens the live entry: it
 * clears video mode, the activity's list and the shared MediaManager selection, refreshes
 * thumbnails, then opens liveEntry and logs the entry.
 */
package com.ss.android.essay.module_publish.ui;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.media.chooser.MediaManager;

public class LiveEnterDialogListener implements android.content.DialogInterface.OnClickListener {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;

    LiveEnterDialogListener(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public void onClick(DialogInterface dlg, int wich) {
    	if (PatchProxy.isSupport(new Object[]{dlg, Integer.valueOf(wich)}, this, quickRedirect, false, 5740, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{dlg, Integer.valueOf(wich)}, this, quickRedirect, false, 5740, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
    	} else {
    		this.activity.isVideo = false;
    	    this.activity.mediaItems.clear();
    	    MediaManager.instance().clearSelected();
    	    // Thumbnails are redrawn before liveEntry opens, so the screen already shows no media;
    	    // unlike the discard-video handler, refreshState is not called here.
    	    this.activity.refreshThumbs();
    	    this.activity.liveEntry.open(this.activity);
    	    MobClickCombiner.onEvent(this.activity, "publish_live", "enter");
    	}
    }
}
