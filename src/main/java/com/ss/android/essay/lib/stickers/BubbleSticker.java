package com.ss.android.essay.lib.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/** A speech-bubble sticker: the bubble picture with a text fitted into its text region. */
public class BubbleSticker extends AbsStickers {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bubble;
    private String text = "";
    private final RectF textRegion = new RectF();

    public BubbleSticker(Context context) {
        super(context);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBubbleBitmap(Bitmap bitmap) {
        bubble = bitmap;
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        TextStickerData info = getStickerInfo();
        if (info != null) {
            info.text = this.text;
        }
        invalidate();
    }

    public String getText() {
        return text;
    }

    /** The text's place inside the bubble picture, in its pixels. */
    public void setTextRegion(float left, float top, float right, float bottom) {
        textRegion.set(left, top, right, bottom);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected float getContentWidth() {
        return bubble == null ? 1 : bubble.getWidth();
    }

    @Override
    protected float getContentHeight() {
        return bubble == null ? 1 : bubble.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (bubble != null) {
            canvas.drawBitmap(bubble, 0, 0, null);
        }
        if (!text.isEmpty()) {
            drawFitted(canvas, textPaint, text, textRegion);
        }
    }

    /**
     * Draws a text centred in a region of a bubble (this one and the media library's), at the
     * largest size at which it fits the region's width and height; an empty region shows nothing.
     */
    public static void drawFitted(Canvas canvas, Paint paint, String text, RectF region) {
        if (region.isEmpty()) {
            return;
        }
        paint.setTextSize(region.height());
        float width = paint.measureText(text);
        if (width > region.width()) {
            paint.setTextSize(region.height() * region.width() / width);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = region.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, region.centerX(), baseline, paint);
    }

    @Override
    protected StickerType getStickerType() {
        return StickerType.TEXT_BUBBLE;
    }
}
