package com.ss.android.essay.basemodel.essay.feed.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one feed list kept across screens: its items, the paging flags and the position
 * the user was at.
 */
public class FeedListData {
    public final List<FeedItem> feedItems = new ArrayList<FeedItem>();
    public boolean hasMore = true;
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
