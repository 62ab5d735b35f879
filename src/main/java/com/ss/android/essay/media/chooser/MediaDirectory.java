/*
 * Holds one media folder's display name, path, cover and items, or, with the boolean constructor,
 * the combined "All" entry rooted at "/". Items can be appended or inserted at a position, and
 * both raise count. getCount leaves out one slot when the directory has a header.
 */
package com.ss.android.essay.media.chooser;

import java.util.ArrayList;
import java.util.List;

public class MediaDirectory{
    private String name;
    private String path;
    private MediaModel cover;
    private int count = 0;
    private boolean isAll = false;
    private boolean hasHeader = false;
    private List<MediaModel> items;

    MediaDirectory(String path) {
        this.path = path;
        // Name is the last path segment: "/sdcard/DCIM/Camera" gives "Camera", and "/" splits into
        // no parts, giving "Unknown".
        String[] dirs = path.split("/");
        if(dirs.length > 0) {
            this.name = dirs[dirs.length - 1];
        } else {
            this.name = "Unknown";
        }

        items = new ArrayList<>();
    }

    MediaDirectory(boolean isAll, MediaModel cover) {
        this.isAll = isAll;
        name = "All";
        path = "/";
        items = new ArrayList<>();
        this.cover = cover;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        // A header slot is counted but not reported: a count of 5 with a header returns 4.
        return hasHeader ? count - 1 : count;
    }

    public void addItem(MediaModel item) {
        if(items.isEmpty() && cover == null) {
            // The first added item becomes the cover unless one was given; insertItem never changes it.
            cover = item;
        }

        items.add(item);

        count ++;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * Unlike addItem, inserting never sets the cover.
     */
    public void insertItem(int pos, MediaModel item) {
        items.add(pos, item);
        count ++;
    }

    public MediaModel getCover() {
        return cover;
    }

    public List<MediaModel> getItems() {
        return items;
    }

    public boolean isAll() {
        return isAll;
    }
}
