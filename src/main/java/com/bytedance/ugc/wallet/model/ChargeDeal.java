/*
 * Plain fastjson bean for one recharge item: each field is bound from the server key in its
 * annotation, and the getters and setters only read and store values, with no checks or
 * conversion.
 */
package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One recharge item: how many diamonds it gives, its price and the price paid, both in cents.
 */
public class ChargeDeal {
    /**
     * The id is a long, unlike the int counts and prices below.
     */
    @JSONField(name = "id")
    private long id;
    @JSONField(name = "diamond_count")
    private int diamondCount;
    @JSONField(name = "price")
    private int price;
    /**
     * Bound from exchange_price; a deal priced 600 with exchange price 500 would show 600 as the
     * list price and 500 as the amount charged, both in cents.
     */
    @JSONField(name = "exchange_price")
    private int exchangePrice;
    /**
     * The JSON key is describe, kept as the field name too.
     */
    @JSONField(name = "describe")
    private String describe;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    public void setDiamondCount(int diamondCount) {
        this.diamondCount = diamondCount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getExchangePrice() {
        return exchangePrice;
    }

    public void setExchangePrice(int exchangePrice) {
        this.exchangePrice = exchangePrice;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
