/*
 * Drops incoming comments whose mId already appears, keeping only new ones; a patch-proxy check
 * runs first and can replace the whole merge.
 */
package com.ss.android.essay.mi_comment.feed;

import com.bytedance.common.utility.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentMerger {
    /**
     * Null unless set from outside this class; it is handed to PatchProxy on every call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // Returns only the incoming items whose id is not yet in the existing list (or the existing list when nothing comes in).
    public static List<CommentItem> mergeCommentItems(List<CommentItem> existing, List<CommentItem> incoming) {
        List<CommentItem> result = null;
        // When PatchProxy reports support for this method, its dispatched result is returned and
        // the merge below is skipped.
        if (PatchProxy.isSupport(new Object[]{existing, incoming}, null, changeQuickRedirect, true, 6467, new Class[]{List.class, List.class}, List.class)) {
            result = (List) PatchProxy.accessDispatch(new Object[]{existing, incoming}, null, changeQuickRedirect, true, 6467, new Class[]{List.class, List.class}, List.class);
        } else if (CollectionUtils.isEmpty(incoming)) {
            return existing;
        } else {
            // A null existing list counts as empty, so every non-null incoming item is new.
            if (existing == null) {
                existing = new ArrayList();
            }
            List<CommentItem> newItems = new ArrayList();
            HashMap seen = new HashMap();
            for (CommentItem item : existing) {
                if (item != null) {
                    seen.put(item.mId, item);
                }
            }
            // Marking each kept item as seen also drops duplicates within incoming: existing ids
            // [1,2] and incoming [2,3,3,null] give [3].
            for (CommentItem item : incoming) {
                if (item != null && !seen.containsKey(item.mId)) {
                    seen.put(item.mId, item);
                    newItems.add(item);
                }
            }
            // The result is a fresh list, and neither input list is changed.
            result = newItems;
        }
        return result;
    }
}
