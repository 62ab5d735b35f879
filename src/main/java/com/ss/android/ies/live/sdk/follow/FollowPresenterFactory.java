package com.ss.android.ies.live.sdk.follow;

import com.ss.android.ies.live.sdk.chatroom.listener.FollowActionListener;

/** Makes the follow presenters of the room views; a host may give its own. */
public class FollowPresenterFactory {
    public FollowPresenter create(FollowActionListener listener) {
        return new FollowPresenter(listener);
    }
}
