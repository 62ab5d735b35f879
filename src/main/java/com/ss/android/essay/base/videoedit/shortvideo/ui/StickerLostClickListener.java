package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

import com.ss.android.medialib.illustrator.stickers.AbsSticker;

/** The text bubble is no longer selected: the screen leaves its colour editing. */
class StickerLostClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;
    private final AbsSticker sticker;

    StickerLostClickListener(VideoProcessActivity activity, AbsSticker sticker) {
        this.activity = activity;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        if (activity.textSticker == sticker) {
            activity.setEditMode(false);
        }
    }
}
