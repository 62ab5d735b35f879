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

    /**
     * Reads the fields every item has (its ids, counts and the user's own actions) from the
     * server's JSON; a missing key keeps the current value. Item types read their own fields after.
     */
    public void extractFields(org.json.JSONObject json) {
        if (json == null) {
            return;
        }
        mItemId = json.optLong("item_id", mItemId);
        mTag = json.optString("tag", mTag);
        mBehotTime = json.optLong("behot_time", mBehotTime);
        mCommentCount = json.optInt("comment_count", mCommentCount);
        mDiggCount = json.optInt("digg_count", mDiggCount);
        mBuryCount = json.optInt("bury_count", mBuryCount);
        mUserDigg = json.optInt("user_digg", mUserDigg ? 1 : 0) > 0;
        mUserBury = json.optInt("user_bury", mUserBury ? 1 : 0) > 0;
        mUserRepin = json.optInt("user_repin", mUserRepin ? 1 : 0) > 0;
        mRepinCount = json.optInt("favorite_count", mRepinCount);
        mShareCount = json.optInt("share_count", mShareCount);
        mShareUrl = json.optString("share_url", mShareUrl);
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
