/*
 * One page of records and the more-pages flag; unlike the other wallet models it carries no JSON
 * annotations.
 */
package com.bytedance.ugc.wallet.model;

import java.util.List;

/**
 * One page of recharge records, and whether more pages follow.
 */
public class ChargeRecordList {
    private List<ChargeRecord> data;
    private boolean hasMore;

    public List<ChargeRecord> getData() {
        return data;
    }

    public void setData(List<ChargeRecord> data) {
        this.data = data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public String toString() {
        // A null list counts as size 0, for example "ChargeRecordList{size=0, hasMore=false}".
        return "ChargeRecordList{size=" + (data == null ? 0 : data.size()) + ", hasMore=" + hasMore + "}";
    }
}
