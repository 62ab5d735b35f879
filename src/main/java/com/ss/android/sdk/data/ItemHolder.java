/*
 * Bundles a SpipeItem with the category, mode, position, source type and time range given at
 * construction, all fixed, plus mutable state such as paging counters, flags and four ItemCallback
 * slots that other code sets later.
 */
package com.ss.android.sdk.data;

import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.ItemCallback;

import java.util.List;

public class ItemHolder {
    public final int category;
    public final int mode;
    public final int position;
    public final long groupId;
    public final SpipeItem item;
    public final int sourceType;
    public List<? extends SpipeItem> items;
    public boolean expanded = false;

    /**
     * Volatile, so a change made on one thread is seen by other threads reading it.
     */
    public volatile boolean running = false;
    public boolean enabled = false;

    public final long startTime;
    public final long endTime;
    public boolean cached;
    public final boolean cachedFlag;
    public boolean hasMore;
    public int count;
    public int offset;
    public String dirty;
    /** The url the page was loaded from (its host goes into the page-shown report). */
    public String cursor;
    public boolean selected = false;
    public SpipeItem currentItem;
    public boolean paused = false;
    public ItemCallback loadHandler;
    public ItemCallback refreshHandler;
    public ItemCallback moreHandler;
    public ItemCallback errorHandler;

    public ItemHolder(int category, SpipeItem item, int sourceType, int mode, int position,
            long startTime, long endTime, boolean cached) {
        this.category = category;
        this.mode = mode;
        this.position = position;
        // groupId is copied from item, so item must not be null.
        this.groupId = item.mGroupId;
        this.item = item;
        this.sourceType = sourceType;
        this.startTime = startTime;
        this.endTime = endTime;
        // Only cachedFlag takes the constructor argument; the mutable cached field starts false.
        this.cachedFlag = cached;
    }
}
