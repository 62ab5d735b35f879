/*
 * Draws a picture at its own size as a sticker's content; a new picture takes effect on the next
 * draw.
 */
package com.ss.android.medialib.illustrator.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ss.android.essay.lib.stickers.StickerType;

/** A picture sticker. */
public class ImageSticker extends BaseImageSticker {
    private Bitmap bitmap;

    public ImageSticker(Context context) {
        super(context);
    }

    public void setMiddleBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * With no picture the content counts as 1 by 1 px, so the sticker's size is never zero.
     */
    @Override
    protected float getContentWidth() {
        return bitmap == null ? 1 : bitmap.getWidth();
    }

    @Override
    protected float getContentHeight() {
        return bitmap == null ? 1 : bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected StickerType getStickerType() {
        return StickerType.IMAGE;
    }
}
