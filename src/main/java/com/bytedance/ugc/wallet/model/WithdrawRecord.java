/*
 * One withdrawal record with its time, amount and status, filled by fastjson through the annotated
 * accessors. WithdrawRecordParser builds a list of these from the records response.
 */
package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 提现记录
 */

public class WithdrawRecord {

    private long mTime;

    /**
     * Held as an int, whereas the money fields in WalletInfo are longs.
     */
    private int mMoney;

    /**
     * 1为成功
     */
    private int mStatus;

    @JSONField(name = "time")
    public long getTime() {
        return mTime;
    }

    @JSONField(name = "time")
    public void setTime(long time) {
        this.mTime = time;
    }

    @JSONField(name = "money")
    public int getMoney() {
        return mMoney;
    }

    @JSONField(name = "money")
    public void setMoney(int money) {
        this.mMoney = money;
    }

    @JSONField(name = "status")
    public int getStatus() {
        return mStatus;
    }

    @JSONField(name = "status")
    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * Only status 1 counts as success. Any other value, including the default 0 when status is
     * absent, returns false.
     */
    public boolean isSuccess() {
        return getStatus() == 1;
    }
}
