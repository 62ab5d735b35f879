package com.ss.android.ies.live.sdk.follow;

/** Posted after a follow or unfollow went through, with the user and the new status. */
public class FollowEvent {
    private final FollowPair followPair;

    public FollowEvent(FollowPair followPair) {
        this.followPair = followPair;
    }

    public FollowPair getFollowPair() {
        return followPair;
    }
}
