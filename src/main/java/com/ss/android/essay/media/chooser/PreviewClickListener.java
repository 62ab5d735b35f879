/*
 * Sends clicks from the preview screen's back, selection-toggle and finish views to the matching
 * fragment action by view id; clicks on any other view do nothing.
 */
package com.ss.android.essay.media.chooser;

import android.view.View;

public class PreviewClickListener implements View.OnClickListener {
    final MediaPreviewFragment fragment;

    PreviewClickListener(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_view) {
            fragment.cancelAndFinish();
        } else if (id == R.id.selected_status) {
            fragment.toggleSelection();
        } else if (id == R.id.select_finish) {
            fragment.submitLocalPic();
        }
    }
}
