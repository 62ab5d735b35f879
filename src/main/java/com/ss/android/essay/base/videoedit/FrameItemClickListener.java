package com.ss.android.essay.base.videoedit;

import android.view.View;
import android.widget.AdapterView;

/** A tapped frame of the strip becomes the frame being edited. */
class FrameItemClickListener implements AdapterView.OnItemClickListener {
    private final VideoEditActivity activity;

    FrameItemClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectFrame(position);
    }
}
