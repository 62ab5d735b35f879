/*
 * Holds an ordered list of media items for an image post. It passes validation only when the list
 * is non-empty and every item's file exists on disk. The constructor copies the caller's list into
 * a private ArrayList, and getItems and getExistingItems return that same list, so callers can
 * change it. validate delegates to hasImages. getPaths and getPathAt read item paths in list
 * order.
 */
package com.ss.android.essay.module_publish.attachment;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.io.FileUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.MediaItem;
import com.ss.android.essay.module_publish.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageAttachment extends TextPublishTask {
    public static ChangeQuickRedirect redirector;
    /**
     * Never null but may be empty, because a null constructor argument leaves it as a fresh empty
     * list.
     */
    private final List<MediaItem> items;

    public ImageAttachment(String label, List<MediaItem> mediaItems, int height, String path, int width, int kind) {
        super(label, height, path, width, kind);
        this.items = new ArrayList();
        // A null argument leaves items empty, which later makes hasImages and validate fail.
        if (mediaItems != null) {
            this.items.clear();
            this.items.addAll(mediaItems);
        }
    }

    public boolean hasImages() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5576, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5576, new Class[0], Boolean.TYPE)).booleanValue();
        } else if (this.items.isEmpty()) {
            return false;
        } else {
            // Stops at the first missing file. For example, with three items whose second path is
            // gone, it returns false without checking the third.
            for (MediaItem mediaItem : this.items) {
                if (!fileExists(mediaItem.path)) {
                    return false;
                }
            }
            return true;
        }
    }

    public String getPathAt(int index) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(index)}, this, redirector, false, 5577, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(index)}, this, redirector, false, 5577, new Class[]{Integer.TYPE}, String.class);
        }
        // Any index at or past the end yields an empty string instead of an exception. For
        // example, getPathAt(0) on an empty list returns "".
        if (index < this.items.size()) {
            return this.items.get(index).path;
        }
        return "";
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect hasImages, getPaths and
     * validate.
     */
    public List<MediaItem> getItems() {
        return this.items;
    }

    public List<MediaItem> getExistingItems() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5578, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5578, new Class[0], List.class);
        }
        // Removes in place each item whose path FileUtils.exists rejects, then returns the same
        // list. Later indexes shift: with paths [a, b, c] and b missing, the list becomes [a, c]
        // and getPathAt(1) then returns c.
        Iterator<MediaItem> it = this.items.iterator();
        while (it.hasNext()) {
            if (!FileUtils.exists(it.next().path)) {
                it.remove();
            }
        }
        return this.items;
    }

    public List<String> getPaths() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5579, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5579, new Class[0], List.class);
        }
        // Builds a new list on each call, so changing the result leaves items untouched.
        ArrayList paths = new ArrayList();
        for (MediaItem mediaItem : this.items) {
            paths.add(mediaItem.path);
        }
        return paths;
    }

    @Override
    public Pair<Boolean, String> validate(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, redirector, false, 5580, new Class[]{Context.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context}, this, redirector, false, 5580, new Class[]{Context.class}, Pair.class);
        } else if (hasImages()) {
            return Pair.create(Boolean.valueOf(true), "");
        } else {
            return Pair.create(Boolean.valueOf(false), context.getString(R.string.toast_publish_no_image));
        }
    }

    private boolean fileExists(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, redirector, false, 5581, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{path}, this, redirector, false, 5581, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        // A plain File.exists check used by hasImages, whereas getExistingItems uses
        // FileUtils.exists instead.
        return new File(path).exists();
    }
}
