package com.ss.android.essay.basemodel.essay.utils;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Helpers of the feed lists. */
public final class FeedUtils {

    private FeedUtils() {
    }

    /**
     * The items of appended that the list src does not hold yet (by item key, else by the post's
     * group id), in their order and each once: what a new page adds to a list. Items with neither
     * are kept.
     */
    public static List<FeedItem> cleanList(List<FeedItem> src, List<FeedItem> appended) {
        List<FeedItem> result = new ArrayList<FeedItem>();
        if (appended == null) {
            return result;
        }
        Set<String> seen = new HashSet<String>();
        if (src != null) {
            for (FeedItem item : src) {
                if (keyOf(item) != null) {
                    seen.add(keyOf(item));
                }
            }
        }
        for (FeedItem item : appended) {
            if (item == null) {
                continue;
            }
            String key = keyOf(item);
            if (key == null || seen.add(key)) {
                result.add(item);
            }
        }
        return result;
    }

    private static String keyOf(FeedItem item) {
        if (item == null) {
            return null;
        }
        String key = item.getItemKey();
        if (key != null && !key.isEmpty()) {
            return key;
        }
        return item.essay != null && item.essay.mGroupId > 0 ? "group:" + item.essay.mGroupId : null;
    }
}
