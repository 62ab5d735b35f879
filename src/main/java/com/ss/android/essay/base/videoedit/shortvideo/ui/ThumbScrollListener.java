package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.support.v7.widget.RecyclerView;

/** The cut screen's strip scrolled: the scroll counts into the chosen span's start, taken when the strip stops. */
class ThumbScrollListener extends RecyclerView.OnScrollListener {
    private final CutVideoActivity activity;

    ThumbScrollListener(CutVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.currentPosX += dx;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && activity.leftHandle != null) {
            activity.onHandleReleased();
        }
    }
}
