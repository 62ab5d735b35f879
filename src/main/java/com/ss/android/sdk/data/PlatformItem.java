package com.ss.android.sdk.data;

/**
 * A platform that a post or an action can be shared to: its key, name and icon, whether the user
 * is signed in there, and whether it is chosen.
 */
public class PlatformItem {
    public final String name;
    public final int displayName;
    public final int iconResId;
    public boolean loggedIn;
    public boolean selected;
    public boolean secondarySelected;

    public PlatformItem(String name, int displayName, int iconResId) {
        this.name = name;
        this.displayName = displayName;
        this.iconResId = iconResId;
    }
}
