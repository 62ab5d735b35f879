/*
 * Handles a tap on the mobile network warning shown before video playback. It first saves that the
 * warning has been shown, then starts playback through the holder. The listener passes the context
 * and both flags it was built with. When shouldResume is true, it also reports full screen.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.content.Context;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;

public class NetworkWarningClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final VideoContentViewHolder adapter;
    final Context context;
    /**
     * Both flags are fixed when the listener is created and are forwarded unchanged to playVideo.
     */
    final boolean mobileAllowed;
    final boolean shouldResume;

    NetworkWarningClickListener(VideoContentViewHolder adapter, Context context, boolean mobileAllowed, boolean shouldResume) {
        this.adapter = adapter;
        this.context = context;
        this.mobileAllowed = mobileAllowed;
        this.shouldResume = shouldResume;
    }

    @Override
    public void onClick(View v) {
        // Route the call to a hot patch when one is installed
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3696, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3696, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // This is saved before playback starts, so the choice is persisted even if playVideo
        // fails.
        AppData.inst().saveHasShowNetWorkChangeWilePlayVideo(true);
        this.adapter.playVideo(this.context, this.mobileAllowed, this.shouldResume);
        // Only resumed playback triggers the full screen report.
        if (this.shouldResume) {
            this.adapter.reportFullScreen();
        }
    }
}
