package com.ss.android.essay.lib.stickers;

/** The four corners of a sticker, each of which may carry an icon and a tap action. */
public enum Corner {
    LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
}
