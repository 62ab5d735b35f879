package com.ss.android.essay.base.widget;

import android.content.Context;

/** A picture sticker: the media library's picture sticker. */
public class ImageSticker extends com.ss.android.medialib.illustrator.stickers.ImageSticker {

    public ImageSticker(Context context) {
        super(context);
    }
}
