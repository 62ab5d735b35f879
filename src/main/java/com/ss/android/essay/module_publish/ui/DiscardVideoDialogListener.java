/*
 * Dialog button handler that drops the video selection: it turns video mode off, empties both the
 * activity's media list and the shared MediaManager selection, then redraws thumbnails and state.
 */
package com.ss.android.essay.module_publish.ui;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.media.chooser.MediaManager;

public class DiscardVideoDialogListener implements android.content.DialogInterface.OnClickListener {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;

    DiscardVideoDialogListener(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public void onClick(DialogInterface dlg, int wich) {
    	if (PatchProxy.isSupport(new Object[]{dlg, Integer.valueOf(wich)}, this, quickRedirect, false, 5738, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{dlg, Integer.valueOf(wich)}, this, quickRedirect, false, 5738, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
    	} else {
    		// State is cleared before refreshThumbs and refreshState so both redraw from the empty
    		// list and the false flag; clearing only one of the two lists would leave the activity
    		// and MediaManager out of step.
    		this.activity.isVideo = false;
    	    this.activity.mediaItems.clear();
    	    MediaManager.instance().clearSelected();
    	    this.activity.refreshThumbs();
    	    this.activity.refreshState();
    	}
    }
}
