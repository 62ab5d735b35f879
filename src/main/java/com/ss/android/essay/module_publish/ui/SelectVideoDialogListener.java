/*
 * Dialog button handler that switches the screen into video mode: it sets isVideo, clears the
 * shared MediaManager selection and the activity's list, redraws thumbnails, then checks camera
 * permission.
 */
package com.ss.android.essay.module_publish.ui;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.media.chooser.MediaManager;

public class SelectVideoDialogListener implements android.content.DialogInterface.OnClickListener {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;

    SelectVideoDialogListener(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public void onClick(DialogInterface dlg, int wich) {
    	if (PatchProxy.isSupport(new Object[]{dlg, Integer.valueOf(wich)}, this, quickRedirect, false, 5741, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{dlg, Integer.valueOf(wich)}, this, quickRedirect, false, 5741, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
    	} else {
    		// The flag and the empty list are set before refreshThumbs so the redraw reflects
    		// video mode; the permission check comes last, once the screen is already in its new
    		// state.
    		this.activity.isVideo = true;
    	    MediaManager.instance().clearSelected();
    	    this.activity.mediaItems.clear();
    	    this.activity.refreshThumbs();
    	    this.activity.checkCameraPermission();
    	}
    }
}
