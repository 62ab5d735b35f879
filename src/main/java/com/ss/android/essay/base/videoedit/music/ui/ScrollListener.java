package com.ss.android.essay.base.videoedit.music.ui;

import android.widget.AbsListView;

/** Asks for the collection's next page when the list comes to rest at its last row. */
class ScrollListener implements AbsListView.OnScrollListener {
    private final MusicListActivity activity;

    ScrollListener(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && activity.hasMore && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            activity.musicListLoader.loadMusicList(activity.musicCollectionId, activity.cursor, 16);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
