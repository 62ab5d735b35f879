package com.ss.android.essay.lib.stickers;

/** Where a bubble's text goes inside the bubble picture (in its pixels), and its colour. */
public class BubbleTextStyle {
    public float textLeft;
    public float textTop;
    public float textRight;
    public float textBottom;
    public int textColor;
}
