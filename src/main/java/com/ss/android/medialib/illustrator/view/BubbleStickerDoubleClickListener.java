package com.ss.android.medialib.illustrator.view;

import android.view.View;

import com.ss.android.medialib.illustrator.stickers.BubbleTextSticker;

/** A double tap on a bubble sticker: its text is opened for editing. */
class BubbleStickerDoubleClickListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final BubbleTextSticker sticker;

    BubbleStickerDoubleClickListener(StickersFrameLayout layout, BubbleTextSticker sticker) {
        this.layout = layout;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        // 2: the sticker's text is to be edited
        if (layout.stickerListener != null) {
            layout.stickerListener.onStickerChanged(2, sticker);
        }
    }
}
