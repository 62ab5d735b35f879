package com.ss.android.medialib.illustrator.stickers;

import android.graphics.Rect;

import com.ss.android.essay.lib.stickers.TextStickerData;

/**
 * What a media-library sticker is made from: the sticker data of the app's sticker layer (text,
 * picture, mirror, copyable), with the room kept around a bubble's text and the bubble's text style.
 */
public class StickerInfo extends TextStickerData {
    /** Room between a bubble's picture edge and its text, in its pixels. */
    public final Rect padding = new Rect();
    /** A bubble's text place and colour. */
    /** A bubble's text place and colour (by default: the whole bubble inside its padding, in white). */
    public TextStyle textStyle = new TextStyle();
}
