package com.ss.android.sdk;

/**
 * A content item that users act on (digg, bury, comment, share): its ids, its counts and the
 * current user's own actions on it.
 */
public class SpipeItem extends ItemIdInfo {
    public final ItemType mItemType;
    public String mTag;
    public int mCommentCount;
    public int mDiggCount;
    public int mBuryCount;
    public int mRepinCount;
    public int mShareCount;
    public int mLikeCount;
    public boolean mUserDigg;
    public boolean mUserBury;
    public boolean mUserRepin;
    public boolean mUserLike;
    public boolean mUserDislike;
    public long mUserRepinTime;
    public long mBehotTime;
    public String mShareUrl;

    public SpipeItem(ItemType itemType, long groupId) {
        super(groupId);
        this.mItemType = itemType;
    }

    public SpipeItem(ItemType itemType, long groupId, long itemId, int aggrType) {
        super(groupId, itemId, aggrType);
        this.mItemType = itemType;
    }

    /** The key of this item among items of all types, e.g. "1_123" for essay 123. */
    public String getItemKey() {
        return (mItemType != null ? mItemType.getValue() : 0) + "_" + mGroupId;
    }

    public String getTag() {
        return mTag;
    }

    /** A stand-in item built only to hold comments: it has no group on the server. */
    public boolean isPhony() {
        return mGroupId <= 0;
    }

    /** The user's state on an item, as sent with TYPE_SPIPE_ITEM_STATE_CHANGED. */
    public static class ItemState {
        public final boolean digg;
        public final boolean bury;
        public final boolean repin;
        public final int diggCount;
        public final int buryCount;
        public final int commentCount;

        public ItemState(SpipeItem item) {
            this.digg = item.mUserDigg;
            this.bury = item.mUserBury;
            this.repin = item.mUserRepin;
            this.diggCount = item.mDiggCount;
            this.buryCount = item.mBuryCount;
            this.commentCount = item.mCommentCount;
        }
    }
}
