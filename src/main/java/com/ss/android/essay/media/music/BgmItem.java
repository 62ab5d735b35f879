package com.ss.android.essay.media.music;

/**
 * A background music of the edit step's list: its id (negative: one bundled with the app, shown
 * with its icon), title, file name and, for others, the avatar picture's address.
 */
public class BgmItem {
    public int id;
    public String title;
    public int iconResId;
    public String fileName;
    public String avatarUrl;
}
