/*
 * Turns a tap on one cell of a comment's image grid into an image preview event on the default
 * event bus, carrying the host essay's large-image list, the tapped index and the essay itself.
 */
package com.ss.android.essay.base.detail.comment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.event.ImagePreviewEvent;
import com.ss.android.essay.base.feed.adapter.multipart.MultiImageGrid;

import de.greenrobot.event.EventBus;

public class ImageGridClickListener implements MultiImageGrid.MultiImageGridListener {

    public static ChangeQuickRedirect patchRedirect;
	final CommentAnimAdapter.Host host;
	
	ImageGridClickListener(CommentAnimAdapter.Host host) {
		this.host = host;
	}

	@Override
	public void onImageClick(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, patchRedirect, false, 730, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, patchRedirect, false, 730, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // Posted rather than called directly, so any subscriber to this event type opens the
            // preview; the index is passed on unchecked.
            EventBus.getDefault().post(
                    new ImagePreviewEvent(null, host.essay.mLargeImageInfos, index, true, host.essay));
        }
	}
	
}
