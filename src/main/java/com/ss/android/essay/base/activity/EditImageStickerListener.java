package com.ss.android.essay.base.activity;

import com.ss.android.essay.base.widget.StickerListener;
import com.ss.android.essay.lib.stickers.AbsStickers;

/** The picture editor's sticker layer: a sticker's text asked for editing opens the text editor on it. */
class EditImageStickerListener implements StickerListener {
    private final UgcEditImageActivity activity;

    EditImageStickerListener(UgcEditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditText(AbsStickers sticker, String text) {
        activity.openTextEditor(text, false);
    }
}
