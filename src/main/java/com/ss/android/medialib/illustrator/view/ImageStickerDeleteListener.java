package com.ss.android.medialib.illustrator.view;

import android.view.View;

import com.ss.android.medialib.illustrator.stickers.ImageSticker;

/** A picture sticker's delete corner: it is removed. */
class ImageStickerDeleteListener implements View.OnClickListener {
    private final StickersFrameLayout layout;
    private final ImageSticker sticker;

    ImageStickerDeleteListener(StickersFrameLayout layout, ImageSticker sticker) {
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
