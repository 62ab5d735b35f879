/*
 * Handles a tap on the video action area of a detail item: if a video controller exists and the
 * context is a detail video host, the host is told to pause first, then the holder's own video
 * click handling runs in every case.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.detail.ui.DetailVideoHost;

public class DetailActionClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final VideoViewHolder presenter;

    DetailActionClickListener(VideoViewHolder presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 869, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 869, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Both checks guard the cast, which only succeeds for contexts that implement
        // DetailVideoHost.
        if (presenter.videoController != null && presenter.context instanceof DetailVideoHost) {
            ((DetailVideoHost) presenter.context).onVideoPause();
        }
        presenter.handleVideoClick();
    }
}
