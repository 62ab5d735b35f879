/*
 * Holds the gift list answer as fastjson fills it from the @JSONField keys. Plain getters and
 * setters pair with each field and hold no logic.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The gift list as fetched or cached, with its raw text and the fast gift's id. */
public class GiftListResult {
    @JSONField(name = "gift_list")
    private java.util.List<com.ss.android.ies.live.sdk.gift.model.Gift> giftList;
    /**
     * Kept as a String beside giftList. The two are set independently, so nothing here keeps them
     * in step.
     */
    @JSONField(name = "gift_list_json")
    private String giftListJson;
    /**
     * The JSON key is speedy_gift_id, but the field is named fastGiftId. It stays 0, the long
     * default, when the key is absent.
     */
    @JSONField(name = "speedy_gift_id")
    private long fastGiftId;

    public java.util.List<com.ss.android.ies.live.sdk.gift.model.Gift> getGiftList() {
        return giftList;
    }

    public void setGiftList(java.util.List<com.ss.android.ies.live.sdk.gift.model.Gift> giftList) {
        this.giftList = giftList;
    }

    public String getGiftListJson() {
        return giftListJson;
    }

    public void setGiftListJson(String giftListJson) {
        this.giftListJson = giftListJson;
    }

    public long getFastGiftId() {
        return fastGiftId;
    }

    public void setFastGiftId(long fastGiftId) {
        this.fastGiftId = fastGiftId;
    }
}
