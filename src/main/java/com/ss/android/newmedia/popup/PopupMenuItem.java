package com.ss.android.newmedia.popup;

import android.graphics.drawable.Drawable;

/**
 * One entry of a {@link PopupMenu2}: its id, its text and an optional icon.
 */
public class PopupMenuItem {
    public final int id;
    public final String title;
    public final Drawable icon;

    public PopupMenuItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
