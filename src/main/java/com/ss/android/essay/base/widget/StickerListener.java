package com.ss.android.essay.base.widget;

import com.ss.android.essay.lib.stickers.AbsStickers;

/** Told by the sticker layer when the user asks to edit a sticker's text (its edit corner or a double tap). */
public interface StickerListener {
    void onEditText(AbsStickers sticker, String text);
}
