package com.bytedance.ugc.wallet.sdk.manager;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The paging part of a records reply: whether more records follow.
 */
public class ChargeRecordPaging {
    private boolean hasMore;

    @JSONField(name = "has_more")
    public boolean hasMore() {
        return hasMore;
    }

    @JSONField(name = "has_more")
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
