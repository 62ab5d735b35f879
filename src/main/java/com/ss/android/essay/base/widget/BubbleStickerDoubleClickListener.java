package com.ss.android.essay.base.widget;

import android.view.View;

import com.ss.android.essay.lib.stickers.BubbleSticker;

/** A double tap on a bubble sticker: its text is opened for editing. */
class BubbleStickerDoubleClickListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final BubbleSticker sticker;

    BubbleStickerDoubleClickListener(StickersFrameLayout layout, BubbleSticker sticker) {
        this.layout = layout;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        if (layout.stickerListener != null) {
            layout.stickerListener.onEditText(sticker, sticker.getText());
        }
    }
}
