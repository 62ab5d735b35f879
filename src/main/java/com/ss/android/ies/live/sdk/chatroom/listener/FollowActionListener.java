package com.ss.android.ies.live.sdk.chatroom.listener;

/** Hears how a follow asked through FollowPresenter ended: the new follow status, or the error. */
public interface FollowActionListener {
    void onFollowSuccess(int followStatus);

    void onFollowError(Exception e);
}
