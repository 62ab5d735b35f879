/*
 * Each instance holds one bubble sticker and its sticker layer, and a click removes that sticker
 * from the layer's child views.
 */
package com.ss.android.essay.base.widget;

import android.view.View;

import com.ss.android.essay.lib.stickers.BubbleSticker;

/** A bubble sticker's delete corner: the sticker goes. */
class BubbleStickerLeftTopListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final BubbleSticker sticker;

    BubbleStickerLeftTopListener(StickersFrameLayout layout, BubbleSticker sticker) {
        this.layout = layout;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        // Only this listener's own sticker is removed, whichever view was clicked.
        layout.removeView(sticker);
    }
}
