/*
 * Merges a newly fetched feed page into the existing list, matching items by uniqueKey. Matched
 * items replace the existing entries in place, and unmatched new items go before the existing
 * list. Locally published items that the server now returns are handed to PublishService and
 * dropped from the result.
 */
package com.ss.android.essay.base.app;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.utils.BaseFeedUtils;
import com.ss.android.essay.mi_publish.PublishService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedMerger extends BaseFeedUtils {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Changes sourceList in place and may return it as is: a null source gives a new empty list,
     * and a null or empty target returns sourceList itself. For example, source [A, B] and target
     * [B2, C], with B not local, give [C, A, B2].
     */
    public static List<FeedItem> mergeFeedLists(List<FeedItem> sourceList, List<FeedItem> targetList) {
        if (PatchProxy.isSupport(new Object[]{sourceList, targetList}, null, quickRedirect, true, 811, new Class[]{List.class, List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{sourceList, targetList}, null, quickRedirect, true, 811, new Class[]{List.class, List.class}, List.class);
        }
        List<FeedItem> merged = new ArrayList();
        List<FeedItem> pending = new ArrayList();
        List<FeedItem> deletePending = new ArrayList();
        if (sourceList == null) {
            return new ArrayList();
        }
        if (targetList == null || targetList.isEmpty()) {
            return sourceList;
        }
        Map<String, Integer> map = new HashMap();
        int i = 0;
        while (i < sourceList.size()) {
            FeedItem item = (FeedItem) sourceList.get(i);
            // Items without a key stay out of the map; a key that repeats in sourceList maps to
            // its last index.
            if (item != null && !StringUtils.isEmpty(item.uniqueKey)) {
                map.put(item.uniqueKey, Integer.valueOf(i));
            }
            i++;
        }
        for (FeedItem item2 : targetList) {
            if (item2 != null) {
                // Items without a key, and items of type 5, are never matched and always go into
                // merged.
                if (!StringUtils.isEmpty(item2.uniqueKey) && 5 != item2.type) {
                    if (map.containsKey(item2.uniqueKey)) {
                        i = ((Integer) map.get(item2.uniqueKey)).intValue();
                        if (i >= 0 && i < sourceList.size()) {
                            FeedItem oldItem = (FeedItem) sourceList.get(i);
                            // A locally published item is not overwritten: the server copy goes
                            // into merged, and the local one is marked status 1, queued for
                            // PublishService and later removed from the result.
                            if (oldItem == null || !oldItem.isLocalPublish) {
                                sourceList.set(i, item2);
                            } else {
                                deletePending.add(oldItem);
                                merged.add(item2);
                                oldItem.publishInfo.setStatus(1);
                                pending.add(oldItem);
                            }
                        }
                    } else {
                        // -1 marks the key as seen, so a later duplicate in targetList fails the
                        // range check and is dropped.
                        map.put(item2.uniqueKey, Integer.valueOf(-1));
                        merged.add(item2);
                    }
                } else {
                    merged.add(item2);
                }
            }
        }
        // If no PublishService is registered, the pending items are not handed anywhere.
        PublishService s = (PublishService) ServiceLocator.getService(PublishService.class);
        if (s != null) {
            s.addFeedItems(pending);
        }
        // New items come first, followed by the updated sourceList.
        merged.addAll(sourceList);
        for (FeedItem remove : deletePending) {
            // Each removal deletes the first element equal to that local item.
            merged.remove(remove);
        }
        return merged;
    }
}
