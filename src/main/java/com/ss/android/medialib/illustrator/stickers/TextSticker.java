package com.ss.android.medialib.illustrator.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.ss.android.essay.lib.stickers.StickerEditInfo;
import com.ss.android.essay.lib.stickers.StickerType;

/** A sticker of one or more lines of text. */
public class TextSticker extends BaseTextSticker {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private String[] lines = {""};
    private final float padding;

    public TextSticker(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(24 * density);
        padding = 8 * density;
    }

    /**
     * Shows this text; with {@code resetScale} the sticker goes back to its own size and place (a
     * new text), else it keeps them (an edited text).
     */
    public void setText(String text, boolean resetScale) {
        this.text = text == null ? "" : text;
        this.lines = TextUtils.split(this.text, "\n");
        if (lines.length == 0) {
            lines = new String[]{""};
        }
        if (resetScale) {
            setEditInfo(new StickerEditInfo(getStickerType(), getStickerInfo(), -1, -1, 1f, 0f, isMirror()));
        }
        if (getStickerInfo() != null) {
            getStickerInfo().text = this.text;
        }
        invalidate();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    protected float getContentWidth() {
        float w = 0;
        for (String line : lines) {
            w = Math.max(w, textPaint.measureText(line));
        }
        return w + 2 * padding;
    }

    @Override
    protected float getContentHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return lines.length * (fm.descent - fm.ascent) + 2 * padding;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], padding, padding + i * lineHeight - fm.ascent, textPaint);
        }
    }

    @Override
    protected StickerType getStickerType() {
        return StickerType.TEXT;
    }
}
