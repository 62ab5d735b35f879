/*
 * Data bean that fastjson fills from a user's stats object, each field under the key its JSONField
 * names; missing keys leave 0.
 */
package com.ss.android.ies.live.sdk.user.model;

import com.alibaba.fastjson.annotation.JSONField;

/** A user's counts: follows, followers, records, diamonds spent. */
public class UserStats {
    /**
     * The stats carry their own id key, and nothing here ties it to User.getId.
     */
    @JSONField(name = "id")
    private long id;
    @JSONField(name = "following_count")
    private int followingCount;
    @JSONField(name = "follower_count")
    private int followerCount;
    @JSONField(name = "record_count")
    private int recordCount;
    /**
     * The diamond count is a long while the other counts are ints, so only it can exceed the int
     * range.
     */
    @JSONField(name = "diamond_consumed_count")
    private long diamondConsumedCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public long getDiamondConsumedCount() {
        return diamondConsumedCount;
    }

    public void setDiamondConsumedCount(long diamondConsumedCount) {
        this.diamondConsumedCount = diamondConsumedCount;
    }
}
