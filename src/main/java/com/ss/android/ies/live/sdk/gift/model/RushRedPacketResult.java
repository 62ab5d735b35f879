/*
 * fastjson fills the three fields from gift_id, diamond_rushed and result; GiftService reads only
 * result and diamondRushed.
 */
package com.ss.android.ies.live.sdk.gift.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The server's answer to a red packet grabbed: whether and how many diamonds were won. */
public class RushRedPacketResult {
    @JSONField(name = "gift_id")
    private long giftId;
    /**
     * Added to the wallet's balance only when result is true; a false result leaves the wallet
     * unchanged whatever this holds.
     */
    @JSONField(name = "diamond_rushed")
    private int diamondRushed;
    @JSONField(name = "result")
    private boolean result;

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public int getDiamondRushed() {
        return diamondRushed;
    }

    public void setDiamondRushed(int diamondRushed) {
        this.diamondRushed = diamondRushed;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
