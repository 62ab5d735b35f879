package com.ss.android.essay.basemodel.essay.api;

import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One load of a feed list: what is asked (the list, its category, the time window, the count)
 * and, once the loader is done, what came back (the items, whether there is more, the tip, or
 * the error). seq lets a screen drop answers to requests it has since replaced.
 */
public class FeedRequest {
    public final int seq;
    /** Read the local cache instead of the server. */
    public final boolean fromCache;
    /** The list (feed style / list type) the request is for. */
    public final int feedStyle;
    /** The category, or for a user's list the user id. */
    public final long categoryId;
    public final int categoryLevel;
    /** Items newer than minTime (a refresh) or older than maxTime (load more); 0 = not set. */
    public long minTime;
    public long maxTime;
    public int count;
    /** The first load of the list: the answer replaces what the list holds. */
    public final boolean fullRefresh;
    public int mixType;
    public int offset;
    public boolean supportCard;
    public boolean isLiveFeed;
    /** Why the load was made ("refresh", "loadmore", "tab" ...), reported with it. */
    public String source = "";

    public boolean isPreload;
    public boolean loadMore;

    // the answer
    public int errorCode;
    public boolean fromLocal;
    public boolean hasMore;
    /** The list should go on loading (a refresh answer that left a gap to the older items). */
    public boolean continueLoading;
    public boolean hasCache;
    public List<FeedItem> items = new ArrayList<FeedItem>();
    public String tip;
    public JSONObject extra;
    public String requestId;
    public long firstBehotTime;
    public long lastBehotTime;
    public long lastTime;
    public int lastPosition = -1;
    public ChannelItem channelItem;
    /** The live rooms cell the live module adds to the answer. */
    public FeedItem liveList;
    private int bannerPosition = -1;

    public FeedRequest(int seq, boolean fromCache, int feedStyle, long categoryId, int categoryLevel,
                       long minTime, long maxTime, int count, boolean fullRefresh) {
        this.seq = seq;
        this.fromCache = fromCache;
        this.feedStyle = feedStyle;
        this.categoryId = categoryId;
        this.categoryLevel = categoryLevel;
        this.minTime = minTime;
        this.maxTime = maxTime;
        this.count = count;
        this.fullRefresh = fullRefresh;
        this.loadMore = maxTime > 0;
    }

    /** A user's list: the owner's id stands in the category's place. */
    public FeedRequest(int seq, boolean fromCache, int listType, long userId, long maxTime, long minTime,
                       int count, boolean fullRefresh) {
        this(seq, fromCache, listType, userId, 0, minTime, maxTime, count, fullRefresh);
    }

    public int getBannerPosition() {
        return bannerPosition;
    }

    public void setBannerPosition(int bannerPosition) {
        this.bannerPosition = bannerPosition;
    }
}
