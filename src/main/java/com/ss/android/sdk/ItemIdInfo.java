package com.ss.android.sdk;

import java.io.Serializable;

/**
 * The ids of a content item: the group (the post) and the item inside it.
 */
public class ItemIdInfo implements Serializable {
    public long mGroupId;
    public long mItemId;
    public int mAggrType;

    public ItemIdInfo(long groupId) {
        this(groupId, 0L, 0);
    }

    public ItemIdInfo(long groupId, long itemId, int aggrType) {
        this.mGroupId = groupId;
        this.mItemId = itemId;
        this.mAggrType = aggrType;
    }
}
