package com.ss.android.essay.lib.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/** A sticker of one or more lines of text. */
public class TextSticker extends AbsStickers {
    private final Lines content;
    protected final Paint textPaint;

    public TextSticker(Context context) {
        super(context);
        content = new Lines(context);
        textPaint = content.paint;
    }

    /**
     * Shows this text; with {@code resetScale} the sticker goes back to its own size (a new text),
     * else it keeps its place and size (an edited text).
     */
    public void setText(String text, boolean resetScale) {
        content.setText(this, text, resetScale);
    }

    /** An edited text: the sticker keeps its place and size. */
    public void setText(String text) {
        setText(text, false);
    }

    public String getText() {
        return content.text;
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

    /**
     * The content of a text sticker (this one and the media library's): lines of white text inside
     * a padding.
     */
    public static class Lines {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float padding;
        private String text = "";
        private String[] lines = {""};

        public Lines(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            paint.setColor(Color.WHITE);
            paint.setTextSize(24 * density);
            padding = 8 * density;
        }

        /**
         * Shows this text on the sticker; with {@code resetScale} the sticker goes back to its own
         * size and place (a new text), else it keeps them (an edited text).
         */
        public void setText(AbsStickers sticker, String text, boolean resetScale) {
            this.text = text == null ? "" : text;
            this.lines = TextUtils.split(this.text, "\n");
            if (lines.length == 0) {
                lines = new String[]{""};
            }
            if (resetScale) {
                sticker.setEditInfo(new StickerEditInfo(sticker.getStickerType(), sticker.getStickerInfo(), Float.NaN, Float.NaN, 1f, 0f, sticker.isMirror()));
            }
            if (sticker.getStickerInfo() != null) {
                sticker.getStickerInfo().text = this.text;
            }
            sticker.invalidate();
        }

        public String getText() {
            return text;
        }

        public float width() {
            float w = 0;
            for (String line : lines) {
                w = Math.max(w, paint.measureText(line));
            }
            return w + 2 * padding;
        }

        public float height() {
            Paint.FontMetrics fm = paint.getFontMetrics();
            return lines.length * (fm.descent - fm.ascent) + 2 * padding;
        }

        public void draw(Canvas canvas) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            float lineHeight = fm.descent - fm.ascent;
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], padding, padding + i * lineHeight - fm.ascent, paint);
            }
        }
    }
}
