package com.ss.android.ugc.live.core.ui.profile.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

import java.util.List;

/** The extra block of a live-record answer: whether more pages follow, how many records there are, the top fans. */
public class RecordExtra {
    @JSONField(name = "has_more")
    private boolean hasMore;

    @JSONField(name = "total")
    private int total;

    @JSONField(name = "top_fans")
    private List<User> topFans;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<User> getTopFans() {
        return topFans;
    }

    public void setTopFans(List<User> topFans) {
        this.topFans = topFans;
    }
}
