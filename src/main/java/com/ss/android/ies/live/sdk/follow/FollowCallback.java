package com.ss.android.ies.live.sdk.follow;

/**
 * This is the callback for followed or unfollowed.
 */
public interface FollowCallback {

    /**
     * Called when you follow or unfollow a user successfully.(关注/取关)
     *
     * @param followStatus follow status
     */
    public void onFollowResult(FollowPair followStatus);

    /**
     * Called when follow exception occurred.
     *
     * @param exception exception
     */
    public void onFollowError(Exception exception);
}
