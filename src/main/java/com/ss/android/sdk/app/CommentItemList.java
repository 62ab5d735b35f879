/*
 * Holds a list of comments together with a count and a flag saying whether more can be loaded.
 */
package com.ss.android.sdk.app;

import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentItemList {
    public final List<CommentItem> comments = new ArrayList<CommentItem>();
    public boolean hasMore = true;
    public int count;
    
    public CommentItemList() {
        this(null);
    }
    
    /**
     * Copies the other list's entries, count and flag, while the CommentItem objects themselves
     * are shared. Passing null gives an empty list with hasMore set to true.
     */
    public CommentItemList(CommentItemList another) {
        if (another != null) {
            comments.addAll(another.comments);
            count = another.count;
            hasMore = another.hasMore;
        }
    }

    public void clear() {
        comments.clear();
        count = 0;
        hasMore = true;
    }

    /**
     * Removes only the first comment with a matching id. An id of zero or less returns false
     * without scanning. count is left unchanged.
     */
    public boolean removeComment(long commentId) {
        if (commentId > 0L) {
            Iterator<CommentItem> i = comments.iterator();
            while (i.hasNext()) {
                CommentItem comment = i.next();
                if (commentId == comment.mId) {
                    i.remove();
                    return true;
                }
            }
        }
        return false;
    }
}
