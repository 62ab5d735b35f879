package com.ss.android.essay.media.chooser;

import android.view.View;

/**
 * The check mark of a grid cell: picks the cell's medium or puts it back.
 */
public class GridSelectionClickListener implements View.OnClickListener {
    final MediaGridAdapter adapter;
    final View checkButton;
    final View selectedMask;
    final MediaModel media;

    GridSelectionClickListener(MediaGridAdapter adapter, View checkButton, View selectedMask, MediaModel media) {
        this.adapter = adapter;
        this.checkButton = checkButton;
        this.selectedMask = selectedMask;
        this.media = media;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleSelection(checkButton, selectedMask, media);
    }
}
