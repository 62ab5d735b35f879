/*
 * Holds the outcome of a withdraw request as read or written by fastjson: the amount, the
 * remaining available balance, a success flag and a message text. Each getter and setter pair
 * carries the same JSONField name, so both directions use one key per value.
 */
package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

public class WithdrawResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    private long mAvailableMoney;
    private long mMoney;
    private boolean mSuccess;
    private String mText;

    @JSONField(name = "money")
    public long getMoney() {
        return this.mMoney;
    }

    @JSONField(name = "money")
    public void setMoney(long money) {
        this.mMoney = money;
    }

    @JSONField(name = "available_money")
    public long getAvailableMoney() {
        return this.mAvailableMoney;
    }

    @JSONField(name = "available_money")
    public void setAvailableMoney(long availableMoney) {
        this.mAvailableMoney = availableMoney;
    }

    /**
     * The JSON key "result", not "success", fills this flag. If it is absent the flag stays false,
     * just as absent money keys leave 0 and a missing text leaves null.
     */
    @JSONField(name = "result")
    public boolean isSuccess() {
        return this.mSuccess;
    }

    @JSONField(name = "result")
    public void setSuccess(boolean success) {
        this.mSuccess = success;
    }

    @JSONField(name = "text")
    public String getText() {
        return this.mText;
    }

    @JSONField(name = "text")
    public void setText(String text) {
        this.mText = text;
    }
}
