/*
 * Holds a wallet's balance, consumed amount and received amount as longs, bound to the JSON keys
 * balance, consume and receive through fastjson JSONField annotations on both the fields and the
 * setters.
 */
package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

public class TaskGiftWallet {
    /**
     * 余额
     */
    @JSONField(name = "balance")
    private long balance;

    /**
     * 已使用金额
     */
    @JSONField(name = "consume")
    private long consume;

    /**
     * 收入
     */
    @JSONField(name = "receive")
    private long receive;

    public static ChangeQuickRedirect changeQuickRedirect;

    public long getBalance() {
        return balance;
    }

    @JSONField(name = "balance")
    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getConsume() {
        return consume;
    }

    @JSONField(name = "consume")
    public void setConsume(long consume) {
        this.consume = consume;
    }

    public long getReceive() {
        return receive;
    }

    @JSONField(name = "receive")
    public void setReceive(long receive) {
        this.receive = receive;
    }
}
