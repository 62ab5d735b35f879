/*
 * Forwards every selection change to the chooser fragment's selected-number update, with no
 * view-validity check here.
 */
package com.ss.android.essay.media.chooser;

public class SelectedNumberListener implements MediaManager.SelectedChangedCallback {
    final MediaChooserFragment mFragment;

    SelectedNumberListener(MediaChooserFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onSelectedMediaChanged() {
        mFragment.updateSelectedNumber();
    }
}
