package com.ss.android.medialib.illustrator.stickers;

import android.content.Context;
import android.graphics.Canvas;

import com.ss.android.essay.lib.stickers.StickerType;

/** A sticker of one or more lines of text (drawn as the app's text sticker draws them). */
public class TextSticker extends BaseTextSticker {
    private final com.ss.android.essay.lib.stickers.TextSticker.Lines content;

    public TextSticker(Context context) {
        super(context);
        content = new com.ss.android.essay.lib.stickers.TextSticker.Lines(context);
    }

    /**
     * Shows this text; with {@code resetScale} the sticker goes back to its own size and place (a
     * new text), else it keeps them (an edited text).
     */
    public void setText(String text, boolean resetScale) {
        content.setText(this, text, resetScale);
    }

    @Override
    public String getText() {
        return content.getText();
    }

    @Override
    protected float getContentWidth() {
        return content.width();
    }

    @Override
    protected float getContentHeight() {
        return content.height();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        content.draw(canvas);
    }

    @Override
    protected StickerType getStickerType() {
        return StickerType.TEXT;
    }
}
