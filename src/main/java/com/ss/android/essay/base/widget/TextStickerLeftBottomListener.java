/*
 * Holds one text sticker and its layer, and a click passes the sticker and its text at that moment
 * to the layer's StickerListener.
 */
package com.ss.android.essay.base.widget;

import android.view.View;

import com.ss.android.essay.lib.stickers.TextSticker;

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
        // With no listener on the layer, the tap is dropped.
        if (layout.stickerListener != null) {
            layout.stickerListener.onEditText(sticker, sticker.getText());
        }
    }
}
