package com.ss.android.essay.base.videoedit.shortvideo.ui;

import com.ss.android.medialib.illustrator.painter.PainterFragment;

/** The doodle board opens or closes: the screen is editing while it is open, and the stickers take no touches. */
class PainterStateListener implements PainterFragment.StateListener {
    private final VideoProcessActivity activity;

    PainterStateListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean open) {
        activity.isEditing = open;
        activity.setStickersTouchable(!open);
    }
}
