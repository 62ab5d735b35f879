package com.ss.android.essay.lib.stickers;

import android.graphics.Bitmap;

/** What a sticker is made from: its text, its picture (image and bubble stickers), how it is drawn. */
public class TextStickerData {
    public String text;
    public Bitmap bitmap;
    /** An image sticker shown mirrored. */
    public boolean mirror;
    /** Whether the sticker's text may be edited. */
    public boolean editable;
    /** Whether the sticker offers a copy corner. */
    public boolean copyable;
    /** A bubble's text place and colour. */
    public BubbleTextStyle textStyle;
}
