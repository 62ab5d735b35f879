package com.ss.android.ies.live.sdk.follow;

import com.alibaba.fastjson.annotation.JSONField;

/** A user and whether the signed-in user follows them (as the follow api answers). */
public class FollowPair {
    @JSONField(name = "user_id")
    private long userId;
    @JSONField(name = "follow_status")
    private int followStatus;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
