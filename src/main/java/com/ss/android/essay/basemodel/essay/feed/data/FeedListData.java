package com.ss.android.essay.basemodel.essay.feed.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one feed list kept across screens: its items, the paging flags and the position
 * the user was at.
 */
public class FeedListData {
    public List<FeedItem> feedItems = new ArrayList<FeedItem>();
    public boolean hasMore = true;
    /** The server has more (hasMore then tells of the local cache, for the feed lists). */
    public boolean hasMoreOnline = true;
    /** The items came from the local cache. */
    public boolean fromLocal;
    /** Where the list's items are shown (FeedListFragment.feedSourceType), for the detail screen. */
    public int sourceType;
    /** The scroll offset of the item at position. */
    public int offset;
    /** The "new posts" tip: the time it counts from, the count and text the server gave, when shown. */
    public long tipTime;
    public int tipCount;
    public String tipText = "";
    public long tipShowTime;
    public boolean hasCachedMore;
    public boolean canLoadMore = true;
    public boolean loadedMore;
    public boolean hasLocalData;
    public boolean hasMoreLocal;
    public long cursorTime;
    public long topItemTime;
    public int updateCount;
    public String updateTip = "";
    public int selectedIndex = -1;
    public int position;
    public long userId;

    /** The first item of the list, or null when it is empty. */
    public FeedItem getItem() {
        return feedItems.isEmpty() ? null : feedItems.get(0);
    }

    public FeedItem getItem(int index) {
        return index >= 0 && index < feedItems.size() ? feedItems.get(index) : null;
    }

    public void clear() {
        feedItems.clear();
        hasMore = true;
        hasCachedMore = false;
        loadedMore = false;
        cursorTime = 0;
        topItemTime = 0;
        updateCount = 0;
        updateTip = "";
        selectedIndex = -1;
        position = 0;
    }
}
