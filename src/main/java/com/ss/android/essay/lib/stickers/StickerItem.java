package com.ss.android.essay.lib.stickers;

/** A sticker of the editor's sticker list (its picture and, for bubbles, the text style) as placed on a frame. */
public class StickerItem {
    private final String imagePath;
    private final BubbleTextStyle textStyle;
    private String text;
    private StickerChangeListener changeListener;

    public StickerItem(String imagePath, BubbleTextStyle textStyle) {
        this.imagePath = imagePath;
        this.textStyle = textStyle;
    }

    public String getImagePath() {
        return imagePath;
    }

    public BubbleTextStyle getTextStyle() {
        return textStyle;
    }

    public String getText() {
        return text;
    }

    /** A changed text is told to the change listener. */
    public void setText(String text) {
        this.text = text;
        if (changeListener != null) {
            changeListener.onStickerChanged(this);
        }
    }

    public void setChangeListener(StickerChangeListener listener) {
        this.changeListener = listener;
    }

    /** The same sticker for another frame (its own text, no listener yet). */
    public StickerItem copy() {
        StickerItem item = new StickerItem(imagePath, textStyle);
        item.text = text;
        return item;
    }
}
