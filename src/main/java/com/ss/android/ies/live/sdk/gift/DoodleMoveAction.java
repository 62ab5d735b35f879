package com.ss.android.ies.live.sdk.gift;

/** One gift icon placed by a finger move on the doodle canvas: which gift, and where. */
public class DoodleMoveAction {
    private final long giftId;
    private final int diamondCount;
    private final int x;
    private final int y;

    public DoodleMoveAction(long giftId, int diamondCount, int x, int y) {
        this.giftId = giftId;
        this.diamondCount = diamondCount;
        this.x = x;
        this.y = y;
    }

    public long getGiftId() {
        return giftId;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
