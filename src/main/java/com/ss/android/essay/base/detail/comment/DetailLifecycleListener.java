/*
 * Ties the detail video host to the holder's lifecycle: on pause and resume it notifies the host,
 * when a video controller exists and the context is a DetailVideoHost, before the base listener's
 * own handling runs.
 */
package com.ss.android.essay.base.detail.comment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.detail.ui.DetailVideoHost;
import com.ss.android.essay.base.feed.adapter.multipart.VideoViewHolderBase;

public class DetailLifecycleListener extends VideoViewHolderBase.LifecycleListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final VideoViewHolder presenter;

    DetailLifecycleListener(VideoViewHolder presenter) {
        // LifecycleListener is an inner class of VideoViewHolderBase, so the qualified super call
        // binds the presenter as its enclosing instance.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onPause() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 867, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 867, new Class[0], Void.TYPE);
            return;
        }
        if(presenter.videoController != null && presenter.context instanceof DetailVideoHost){
            ((DetailVideoHost)presenter.context).onVideoPause();
        }
        // The host hears the pause before the base listener handles it; onResume keeps the same
        // order.
        super.onPause();
    }

    @Override
    public void onResume(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 868, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 868, new Class[0], Void.TYPE);
            return;
        }
        if(presenter.videoController != null && presenter.context instanceof DetailVideoHost){
            ((DetailVideoHost)presenter.context).onVideoResume();
        }
        super.onResume();
    }
}
