package com.ss.android.essay.lib.stickers;

/** Told when a placed list sticker changes (so the frames that show it are redrawn). */
public interface StickerChangeListener {
    void onStickerChanged(StickerItem item);
}
