package com.ss.android.essay.base.videoedit;

import com.ss.android.essay.base.widget.StickerListener;
import com.ss.android.essay.lib.stickers.AbsStickers;

/** A sticker's text asked for editing in the frame editor opens the text editor on it. */
class StickerListenerImpl implements StickerListener {
    private final VideoEditActivity activity;

    StickerListenerImpl(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditText(AbsStickers sticker, String text) {
        activity.openTextEditor(text, false);
    }
}
