package com.bytedance.ies.uikit.statusbar;

/**
 * The status-bar tint state: getFlags() (bit 1: the window draws under a translucent status
 * bar, so content must leave room for it) and the status bar height.
 */
public abstract class SystemBarTintState {

    public static final int FLAG_TRANSLUCENT_STATUS = 1;

    protected int mFlags;
    protected int mStatusBarHeight;

    public int getFlags() {
        return mFlags;
    }

    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }
}
