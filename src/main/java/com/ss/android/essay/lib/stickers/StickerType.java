package com.ss.android.essay.lib.stickers;

/** What a sticker shows: a picture, a text, or a text in a speech bubble. */
public enum StickerType {
    IMAGE, TEXT, TEXT_BUBBLE
}
