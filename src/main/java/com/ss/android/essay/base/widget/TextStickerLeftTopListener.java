/*
 * Holds one text sticker and its layer, and a click removes that sticker view from the layer.
 */
package com.ss.android.essay.base.widget;

import android.view.View;

import com.ss.android.essay.lib.stickers.TextSticker;

/** A text sticker's delete corner: the sticker goes. */
class TextStickerLeftTopListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final TextSticker sticker;

    TextStickerLeftTopListener(StickersFrameLayout layout, TextSticker sticker) {
        this.layout = layout;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        // Removes the stored sticker, not the corner view that was clicked.
        layout.removeView(sticker);
    }
}
