package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** One gift image placed on a doodle. */
public class DoodleMessagePoint {
    @JSONField(name = "x")
    private int x;
    @JSONField(name = "y")
    private int y;
    @JSONField(name = "gift_id")
    private long giftId;


    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    /** The first icon address of the point's gift, "" when the gift or its icon is unknown. */
    private String giftImageUrl() {
        com.ss.android.ies.live.sdk.gift.model.Gift gift = com.ss.android.ies.live.sdk.gift.GiftManager.getInstance().getGift(giftId);
        if (gift == null || gift.getIcon() == null || gift.getIcon().getUrls() == null || gift.getIcon().getUrls().isEmpty()) {
            return "";
        }
        return String.valueOf(gift.getIcon().getUrls().get(0));
    }

    /** Where the gift's icon lies on disk, "" until it has been downloaded. */
    public String getGiftImageLocalPath() {
        return com.ss.android.ies.live.sdk.app.FrescoHelper.getImageFilePath(giftImageUrl());
    }

    /** Starts the icon's download to the disk cache unless it is there already. */
    public void tryDownloadGiftImage() {
        com.ss.android.ies.live.sdk.app.FrescoHelper.tryDownloadImage(giftImageUrl());
    }
}
