package com.ss.android.essay.base.widget;

import android.content.Context;
import android.graphics.Color;

import com.ss.android.essay.lib.stickers.TextSticker;

/** The app's text sticker: white text with a dark shadow, readable on any picture. */
public class EssayTextSticker extends TextSticker {

    public EssayTextSticker(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setShadowLayer(2 * density, 0, density, Color.argb(160, 0, 0, 0));
    }
}
