/*
 * Holds the extra block of a list answer as fastjson fills it through the @JSONField key names.
 * Each field has a plain getter and setter with no logic, and a key missing from the JSON leaves
 * its field at the Java default.
 */
package com.ss.android.ies.live.sdk.app.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The extra block of a list answer: total, whether more follow, the time window and the banner. */
public class Extra {
    @JSONField(name = "total")
    private long total;
    /**
     * Read through isHasMore. An absent has_more key leaves it false, the default for a boolean
     * field.
     */
    @JSONField(name = "has_more")
    private boolean hasMore;
    @JSONField(name = "max_time")
    private long maxTime;
    @JSONField(name = "min_time")
    private long minTime;
    /**
     * The JSON key is banner, but the field and its accessors are named bannerContainer. The field
     * is null when the answer carries no banner.
     */
    @JSONField(name = "banner")
    private BannerContainer bannerContainer;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public BannerContainer getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(BannerContainer bannerContainer) {
        this.bannerContainer = bannerContainer;
    }
}
