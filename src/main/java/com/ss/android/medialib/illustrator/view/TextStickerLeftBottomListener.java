package com.ss.android.medialib.illustrator.view;

import android.view.View;

import com.ss.android.medialib.illustrator.stickers.TextSticker;

/** A text sticker's edit corner: its text is opened for editing. */
class TextStickerLeftBottomListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final TextSticker sticker;

    TextStickerLeftBottomListener(StickersFrameLayout layout, TextSticker sticker) {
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
