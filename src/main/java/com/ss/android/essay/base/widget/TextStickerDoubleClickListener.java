package com.ss.android.essay.base.widget;

import android.view.View;

import com.ss.android.essay.lib.stickers.TextSticker;

/** A double tap on a text sticker: its text is opened for editing. */
class TextStickerDoubleClickListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final TextSticker sticker;

    TextStickerDoubleClickListener(StickersFrameLayout layout, TextSticker sticker) {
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
