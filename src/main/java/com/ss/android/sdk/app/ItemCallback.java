package com.ss.android.sdk.app;

import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One page of comments as a load hands it on: the comments (also named "comments") and whether
 * more can be loaded.
 */
public class ItemCallback {
    public final List<CommentItem> items = new ArrayList<>();
    public final List<CommentItem> comments = items;
    public boolean hasMore;

    /** Empties the list; an emptied list loads again from its first page. */
    public void reset() {
        items.clear();
        hasMore = true;
    }

    public void clear() {
        reset();
    }

    /** Whether a comment with that id was here (and is gone now). */
    public boolean remove(long id) {
        return removeById(id);
    }

    /** Drops the comment with the given id (e.g. after it was deleted); whether one was dropped. */
    public boolean removeById(long id) {
        boolean removed = false;
        Iterator<CommentItem> it = items.iterator();
        while (it.hasNext()) {
            CommentItem item = it.next();
            if (item != null && item.mId == id) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
