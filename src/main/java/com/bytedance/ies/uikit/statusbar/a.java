package com.bytedance.ies.uikit.statusbar;

/**
 * The status-bar tint state under its short name: a() = flags (bit 1: the window draws under a
 * translucent status bar, so content must leave room for it), b() = status bar height.
 */
public abstract class a {

    public static final int FLAG_TRANSLUCENT_STATUS = 1;

    protected int mFlags;
    protected int mStatusBarHeight;

    public int a() {
        return mFlags;
    }

    public int b() {
        return mStatusBarHeight;
    }
}
