/*
 * Filters a list of new CommentItem objects against an existing list by mId. The old ids go into a
 * HashMap first; then each new item is kept only if its id is not in the map yet. The class is a
 * single static method with no shared state.
 */
package com.ss.android.essay.base.app;

import com.bytedance.common.utility.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentMerger {
    public static ChangeQuickRedirect patchRedirect;

    // Returns the new items whose id is not in oldItems yet, or oldItems itself when there are no new items.
    public static List<CommentItem> mergeComments(List<CommentItem> oldItems, List<CommentItem> newItems) {
        if (PatchProxy.isSupport(new Object[]{oldItems, newItems}, null, patchRedirect, true, 457, new Class[]{List.class, List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{oldItems, newItems}, null, patchRedirect, true, 457, new Class[]{List.class, List.class}, List.class);
        }
        List<CommentItem> resultList = new ArrayList<>();
        if (CollectionUtils.isEmpty(newItems)) {
            // Null or empty newItems returns oldItems exactly as passed, which may itself be null,
            // rather than an empty list.
            return oldItems;
        }
        if (oldItems == null) {
            // A null oldItems counts as empty, so every non-null new item with a distinct id is
            // kept.
            oldItems = new ArrayList<>();
        }
        // Keys are the mId values as objects, so matching follows their equals and hashCode; a
        // null mId is also a valid key.
        Map<Object, CommentItem> idMap = new HashMap<>();
        for (CommentItem old : oldItems) {
            if (old != null) {
                idMap.put(old.mId, old);
            }
        }
        for (CommentItem calc : newItems) {
            if (calc != null && !idMap.containsKey(calc.mId)) {
                // Each kept item is also put into the map, so a later duplicate within newItems is
                // dropped. Example: old ids {1, 2} and new ids [2, 3, 3, 4] give [3, 4].
                idMap.put(calc.mId, calc);
                resultList.add(calc);
            }
        }
        return resultList;
    }
}
