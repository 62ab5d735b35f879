package com.ss.android.essay.base.widget;

import android.view.View;

/** A picture sticker's copy corner: a copy is added beside it. */
class ImageStickerLeftBottomListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final ImageSticker sticker;

    ImageStickerLeftBottomListener(StickersFrameLayout layout, ImageSticker sticker) {
        this.layout = layout;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        layout.copySticker(sticker);
    }
}
