package com.ss.android.essay.media.chooser;

/**
 * Keeps the grid's marks in step with the shared selection.
 */
public class GridSelectedListener implements MediaManager.SelectedChangedCallback {
    final MediaGridAdapter adapter;

    GridSelectedListener(MediaGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSelectedMediaChanged() {
        adapter.selectedSet.clear();
        adapter.selectedSet.addAll(adapter.mediaManager.getSelectedMedia());
        adapter.notifyDataSetChanged();
    }
}
