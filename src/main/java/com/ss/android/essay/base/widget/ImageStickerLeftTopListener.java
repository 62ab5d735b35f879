/*
 * Holds one picture sticker and its layer, and a click takes that sticker out of the layer's
 * views.
 */
package com.ss.android.essay.base.widget;

import android.view.View;

/** A picture sticker's delete corner: the sticker goes. */
class ImageStickerLeftTopListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final ImageSticker sticker;

    ImageStickerLeftTopListener(StickersFrameLayout layout, ImageSticker sticker) {
        this.layout = layout;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, and the stored sticker is the one removed.
        layout.removeView(sticker);
    }
}
