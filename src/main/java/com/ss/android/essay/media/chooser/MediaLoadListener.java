/*
 * Runs when the chooser fragment's media load finishes. If the fragment's view is still valid, it
 * hides the progress view and, only on success, refreshes the shown data; a callback that comes
 * after the view is gone does nothing.
 */
package com.ss.android.essay.media.chooser;

import android.view.View;

import java.util.List;

public class MediaLoadListener implements MediaManager.MediaLoadCallback {
    final MediaChooserFragment mFragment;

    MediaLoadListener(MediaChooserFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onMediaLoaded(boolean successful, List<MediaModel> mediaList) {
        if (mFragment.isViewValid()) {
            mFragment.mProgressView.setVisibility(View.INVISIBLE);
            if (successful) {
                mFragment.refreshData();
            }
        }
    }
}
