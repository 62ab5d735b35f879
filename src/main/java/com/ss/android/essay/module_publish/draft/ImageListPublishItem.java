/*
 * Draft holding text plus an ordered list of media entries. Validation requires a non-empty list
 * in which every origin path exists as a file. The constructor copies the caller's list, so later
 * changes to that list don't reach the item, but getMediaList and getExistingMedia hand out the
 * item's own list. getExistingMedia prunes entries whose files are gone, which changes what later
 * calls and DraftStore.saveCategory see.
 */
package com.ss.android.essay.module_publish.draft;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.io.FileUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.ChannelSummary;
import com.ss.android.essay.module_publish.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageListPublishItem extends TextPublishItem {
    public static ChangeQuickRedirect changeQuickRedirect = null;

    /**
     * Never null: a null list passed to the constructor leaves it empty.
     */
    private final List<ChannelSummary> mediaList = new ArrayList<>();

    public ImageListPublishItem(
            String text, List<ChannelSummary> mediaList, int channelId, String channelName,
            int ruleId, int topicType) {
        super(text, channelId, channelName, ruleId, topicType);
        if (mediaList != null) {
            this.mediaList.clear();
            this.mediaList.addAll(mediaList);
        }
    }

    /**
     * Returns false for an empty list, or as soon as one origin path is missing. Example: [exists,
     * missing, exists] stops at the second entry and returns false.
     */
    public boolean hasValidMedia() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5568, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5568, new Class[0], Boolean.TYPE);
        }
        if (!mediaList.isEmpty()) {
            for (ChannelSummary media : mediaList) {
                final boolean exists = fileExists(media.originPath);
                if (!exists) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * An index at or past the end yields "" instead of throwing.
     */
    public String getMediaPath(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5569, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5569, new Class[]{Integer.TYPE}, String.class);
        }
        return index < mediaList.size()
                ? mediaList.get(index).originPath
                : "";
    }

    /**
     * Returns the internal list itself, so edits through it change the item.
     */
    public List<ChannelSummary> getMediaList() {
        return mediaList;
    }

    /**
     * Removes missing entries in place through the iterator, then returns that same list, so the
     * removal is permanent.
     */
    public List<ChannelSummary> getExistingMedia() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5570, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5570, new Class[0], List.class);
        }
        Iterator<ChannelSummary> iterator = mediaList.iterator();
        while (iterator.hasNext()) {
            if (!FileUtils.exists(iterator.next().originPath)) {
                iterator.remove();
            }
        }
        return mediaList;
    }

    /**
     * Copies the paths into a new list in order, with no existence check.
     */
    public List<String> getMediaPaths() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5571, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5571, new Class[0], List.class);
        }
        List<String> paths = new ArrayList<>();
        for (ChannelSummary media : mediaList) {
            paths.add(media.originPath);
        }
        return paths;
    }

    @Override
    public Pair<Boolean, String> validate(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 5572, new Class[]{Context.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 5572, new Class[]{Context.class}, Pair.class);
        }
        // Only the media is checked; the minimum word count in TextPublishItem.validate is not
        // applied to image drafts.
        return hasValidMedia()
                ? Pair.create(true, "")
                : Pair.create(false, context.getString(R.string.toast_publish_no_image));
    }

    /**
     * Uses plain File.exists, while getExistingMedia uses FileUtils.exists.
     */
    private boolean fileExists(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, changeQuickRedirect, false, 5573, new Class[]{String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{path}, this, changeQuickRedirect, false, 5573, new Class[]{String.class}, Boolean.TYPE);
        }
        return new File(path).exists();
    }
}
