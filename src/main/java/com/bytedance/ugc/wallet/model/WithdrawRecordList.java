/*
 * One page of withdrawal records as fastjson reads it, with the has_more flag saying whether
 * another page can be asked for. The JSONField annotations sit on the accessors, not the fields.
 */
package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordList {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean mHasmore;
    /**
     * Starts as an empty list, so getWithdrawRecords returns non-null until setWithdrawRecords
     * replaces it.
     */
    private List<WithdrawRecord> mWithdrawRecords = new ArrayList<>();

    @JSONField(name = "has_more")
    public boolean hasMore() {
        return mHasmore;
    }

    @JSONField(name = "has_more")
    public void setHasmore(boolean hasmore) {
        mHasmore = hasmore;
    }

    @JSONField(name = "data")
    public List<WithdrawRecord> getWithdrawRecords() {
        return mWithdrawRecords;
    }

    @JSONField(name = "data")
    public void setWithdrawRecords(List<WithdrawRecord> withdrawRecords) {
        mWithdrawRecords = withdrawRecords;
    }
}
