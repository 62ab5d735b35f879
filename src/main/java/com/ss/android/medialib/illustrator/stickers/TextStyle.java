package com.ss.android.medialib.illustrator.stickers;

/** A bubble's text place (inside the bubble picture, in its pixels) and colour. */
public class TextStyle {
    public float areaLeft;
    public float areaTop;
    public float areaRight;
    public float areaBottom;
    /** White unless set. */
    public int textColor = android.graphics.Color.WHITE;
}
