package com.ss.android.medialib.illustrator.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ss.android.essay.lib.stickers.BubbleSticker;
import com.ss.android.essay.lib.stickers.StickerType;
import com.ss.android.medialib.R;

/**
 * A text in a speech bubble: the bubble picture (hidden once the text is laid, if asked) with the
 * text fitted into its text area; with no area set, the bubble inside its padding. An empty bubble
 * shows the default title as a hint (its text stays empty).
 */
public class BubbleTextSticker extends BaseTextSticker {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bubble;
    private String text = "";
    private final RectF textArea = new RectF();

    public BubbleTextSticker(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBubbleBitmap(Bitmap bitmap) {
        bubble = bitmap;
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        if (getStickerInfo() != null) {
            getStickerInfo().text = this.text;
        }
        invalidate();
    }

    @Override
    public String getText() {
        return text;
    }

    public void setTextArea(float left, float top, float right, float bottom) {
        textArea.set(left, top, right, bottom);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** The text's colour (the stroke colour picked for it). */
    public int getPaintColor() {
        return textPaint.getColor();
    }

    private RectF area() {
        if (!textArea.isEmpty()) {
            return textArea;
        }
        RectF r = new RectF(0, 0, getContentWidth(), getContentHeight());
        if (getStickerInfo() instanceof StickerInfo) {
            Rect p = ((StickerInfo) getStickerInfo()).padding;
            r.set(p.left, p.top, r.right - p.right, r.bottom - p.bottom);
        }
        return r;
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
        if (bubble != null && !hideBackground) {
            canvas.drawBitmap(bubble, 0, 0, null);
        }
        String shown = text.isEmpty() ? getContext().getString(R.string.media_text_sticker_default_title) : text;
        BubbleSticker.drawFitted(canvas, textPaint, shown, area());
    }

    @Override
    protected StickerType getStickerType() {
        return StickerType.TEXT_BUBBLE;
    }
}
