/*
 * Runnable posted for a comment page. It jumps the page's list to a target position and disables
 * the header's controller. It also hides the video container when a preview page targets a
 * position past the first.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.bytedance.ies.sm.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;

public class ScrollToPositionTask implements Runnable {

    public static ChangeQuickRedirect patchRedirect;
	final CommentPageHolder host;
	final int position;
	
	ScrollToPositionTask(CommentPageHolder host, int position) {
		this.host = host;
		this.position = position;
	}

	@Override
	public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 783, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 783, new Class[0], Void.TYPE);
        } else {
		    // Scrolls only when the count snapshot still equals the added count, then sets the
		    // snapshot to -1 so that match is used up.
		    if (host.snapshotCount == host.addedCount) {
			    host.snapshotCount = -1;
			    host.listView.setSelection(position);
		    }

            // Runs whether or not the jump happened.
            host.headerHolder.getController().setEnabled(false);
            IVideoPlayControlService iVideoPlayControlService = ServiceManager.getService(IVideoPlayControlService.class);
            if (iVideoPlayControlService != null && position > 0 && host.isPreview) {
                iVideoPlayControlService.setContainerVisibility(View.INVISIBLE);
            }
        }
	}

}
