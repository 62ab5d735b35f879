package com.ss.android.medialib.illustrator.view;

import android.view.View;

import com.ss.android.medialib.illustrator.stickers.TextSticker;

/** A text sticker's delete corner: it is removed. */
class TextStickerDeleteListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final TextSticker sticker;

    TextStickerDeleteListener(StickersFrameLayout layout, TextSticker sticker) {
        this.layout = layout;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        layout.removeView(sticker);
        // 3: the sticker is gone (the screen leaves its edit mode)
        if (layout.stickerListener != null) {
            layout.stickerListener.onStickerChanged(3, sticker);
        }
    }
}
