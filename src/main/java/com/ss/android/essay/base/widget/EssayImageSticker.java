package com.ss.android.essay.base.widget;

import android.content.Context;

/** The app's picture sticker: placed at half its picture size so that it starts smaller than the photo. */
public class EssayImageSticker extends ImageSticker {

    public EssayImageSticker(Context context) {
        super(context);
        setCanvasScaleFactor(0.5f);
    }
}
