package com.ss.android.ugc.live.core.ui.follow.callback;

/** A list screen that also tells the user when a load could not start for want of a network. */
public interface FollowAdapterCallback extends FollowCallback {
    void showTimeoutTip();
}
