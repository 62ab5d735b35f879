package com.ss.android.essay.base.widget;

import android.view.View;

import com.ss.android.essay.lib.stickers.BubbleSticker;

/** A bubble sticker's copy corner: a copy is added beside it. */
class BubbleStickerLeftBottomListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final BubbleSticker sticker;

    BubbleStickerLeftBottomListener(StickersFrameLayout layout, BubbleSticker sticker) {
        this.layout = layout;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        layout.copySticker(sticker);
    }
}
