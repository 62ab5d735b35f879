package com.ss.android.essay.base.feed.ui;

import com.ss.android.essay.base.widget.FpsListView;
import com.ss.android.sdk.EssayMonitor;

/** The frame rate of a scrolling feed list, reported to the monitor. */
public class FpsListenerImpl implements FpsListView.FpsListener {
    final EssayBaseFragment owner;

    FpsListenerImpl(EssayBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFpsUpdate(float fps) {
        EssayMonitor.monitorDirectOnTimer("essay_feed_fps", "feed_fps", fps);
    }
}
