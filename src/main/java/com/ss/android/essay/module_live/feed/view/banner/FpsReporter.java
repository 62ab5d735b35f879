/*
 * Forwards each frame-rate reading from an FpsListView to EssayMonitor under the essay_feed_fps
 * and feed_fps keys, for the BaseFeedFragment that owns this listener.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.widget.FpsListView;
import com.ss.android.sdk.EssayMonitor;

public class FpsReporter implements FpsListView.FpsListener {
    public static ChangeQuickRedirect redirect;
    final BaseFeedFragment feed;

    FpsReporter(BaseFeedFragment feed) {
        this.feed = feed;
    }

    @Override
    public void onFpsUpdate(float fps) {
        if (PatchProxy.isSupport(new Object[]{new Float(fps)}, this, redirect, false, 5885, new Class[]{Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(fps)}, this, redirect, false, 5885, new Class[]{Float.TYPE}, Void.TYPE);
        } else {
            // Each reading is passed on as it arrives, with no sampling or filtering.
            EssayMonitor.monitorDirectOnTimer("essay_feed_fps", "feed_fps", fps);
        }
    }
}
