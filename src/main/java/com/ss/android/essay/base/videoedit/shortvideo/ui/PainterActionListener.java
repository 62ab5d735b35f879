package com.ss.android.essay.base.videoedit.shortvideo.ui;

import com.ss.android.medialib.illustrator.painter.PainterFragment;

/** A stroke drawn on the doodle board: the video is edited, and the next board opens with that brush. */
class PainterActionListener implements PainterFragment.ActionListener {
    private final VideoProcessActivity activity;

    PainterActionListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStroke(float brushSize, int brushColor) {
        activity.brushSize = brushSize;
        activity.brushColor = brushColor;
        activity.hasEdited = true;
    }
}
