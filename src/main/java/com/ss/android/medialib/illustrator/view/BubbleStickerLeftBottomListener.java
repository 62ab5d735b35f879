package com.ss.android.medialib.illustrator.view;

import android.view.View;

import com.ss.android.medialib.illustrator.stickers.BubbleTextSticker;

/** A bubble sticker's copy corner: a copy is added beside it. */
class BubbleStickerLeftBottomListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final BubbleTextSticker sticker;

    BubbleStickerLeftBottomListener(StickersFrameLayout layout, BubbleTextSticker sticker) {
        this.layout = layout;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        layout.copySticker(sticker);
        // 1: a sticker was added
        if (layout.stickerListener != null) {
            layout.stickerListener.onStickerChanged(1, sticker);
        }
    }
}
