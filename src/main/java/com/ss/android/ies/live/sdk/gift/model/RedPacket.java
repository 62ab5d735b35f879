/*
 * A red packet offer that fastjson fills from the keys named in each @JSONField; the class has
 * only plain getters and setters, with no checks.
 */
package com.ss.android.ies.live.sdk.gift.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.image.ImageModel;

/** A red packet the gift panel offers. */
public class RedPacket {
    @JSONField(name = "id")
    private long id;
    @JSONField(name = "describe")
    private String describe;
    /**
     * The packet's price in diamonds. GiftService.sendRedPacket keeps it, and once the server
     * accepts the send, it takes that amount from the wallet, flooring the balance at zero.
     */
    @JSONField(name = "diamond_count")
    private int diamondCount;
    @JSONField(name = "image")
    private ImageModel image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    public void setDiamondCount(int diamondCount) {
        this.diamondCount = diamondCount;
    }

    public ImageModel getImage() {
        return image;
    }

    public void setImage(ImageModel image) {
        this.image = image;
    }
}
