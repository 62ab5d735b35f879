package com.ss.android.ies.live.sdk.kickout.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The extra block of a kicked-out list answer. */
public class KickoutResponse {
    @JSONField(name = "has_more")
    private boolean hasMore;

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
