/*
 * Refreshes the preview's selected-count label on every selection change, but skips it once the
 * fragment's view is no longer valid.
 */
package com.ss.android.essay.media.chooser;

public class PreviewSelectionListener implements MediaManager.SelectedChangedCallback {
    final MediaPreviewFragment fragment;

    PreviewSelectionListener(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectedMediaChanged() {
        if (fragment.isViewValid()) {
            fragment.selectNumView.setText(fragment.getSelectedCountText());
        }
    }
}
