package com.ss.android.medialib.illustrator.stickers;

import android.content.Context;

/** A sticker that shows a text (a plain text or a bubble). */
public abstract class BaseTextSticker extends AbsSticker {
    public BaseTextSticker(Context context) {
        super(context);
    }

    public abstract String getText();
}
