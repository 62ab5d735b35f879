package com.ss.android.ies.live.sdk.follow;

import com.ss.android.ies.live.sdk.chatroom.listener.FollowActionListener;

/** Follows a user for a room view and tells the view the new status or the error. */
public class FollowPresenter implements FollowCallback {
    private final FollowActionListener listener;
    private final FollowController controller;

    public FollowPresenter(FollowActionListener listener) {
        this.listener = listener;
        this.controller = new FollowController(this);
    }

    /** fromLabel names where the follow was asked (for the stats). */
    public void follow(long userId, String fromLabel) {
        controller.follow(userId, fromLabel);
    }

    @Override
    public void onFollowResult(FollowPair followPair) {
        if (listener != null) {
            listener.onFollowSuccess(followPair.getFollowStatus());
        }
    }

    @Override
    public void onFollowError(Exception exception) {
        if (listener != null) {
            listener.onFollowError(exception);
        }
    }
}
