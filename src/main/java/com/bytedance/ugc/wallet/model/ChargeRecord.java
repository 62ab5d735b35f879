/*
 * Fastjson bean for one row of the recharge records list; the field names partly differ from the
 * keys, so the annotations decide what each field receives.
 */
package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One recharge as the records list shows it: channel, status, money and when (seconds).
 */
public class ChargeRecord {
    /**
     * Channel and status stay as the server's strings; nothing here turns them into
     * PayRequestChannel or a status code.
     */
    @JSONField(name = "pay_channel")
    private String pay_channel;
    @JSONField(name = "status")
    private String status;
    @JSONField(name = "money")
    private int money;
    /**
     * create_time lands in time, an int count of seconds, so turn it into milliseconds before
     * building a Date.
     */
    @JSONField(name = "create_time")
    private int time;

    public String getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
