/*
 * Holds one bubble sticker and its layer, and a click hands the sticker and its current text to
 * the layer's StickerListener.
 */
package com.ss.android.essay.base.widget;

import android.view.View;

import com.ss.android.essay.lib.stickers.BubbleSticker;

/** A bubble sticker's edit corner: its text is opened for editing. */
class BubbleStickerRightTopListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final BubbleSticker sticker;

    BubbleStickerRightTopListener(StickersFrameLayout layout, BubbleSticker sticker) {
        this.layout = layout;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        // With no listener set on the layer, the tap does nothing.
        if (layout.stickerListener != null) {
            layout.stickerListener.onEditText(sticker, sticker.getText());
        }
    }
}
