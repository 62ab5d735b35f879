package com.ss.android.essay.base.videoedit;

/** Which stickers the frame editor's sticker list shows. */
public enum StickerMode {
    STICKER_IMAGE_TYPE, STICKER_BUBBLE_TYPE
}
