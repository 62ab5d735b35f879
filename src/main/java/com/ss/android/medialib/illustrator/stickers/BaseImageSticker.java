package com.ss.android.medialib.illustrator.stickers;

import android.content.Context;

/** A sticker that shows a picture. */
public abstract class BaseImageSticker extends AbsSticker {
    public BaseImageSticker(Context context) {
        super(context);
    }
}
