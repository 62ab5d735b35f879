/*
 * Lets the live SDK build its follow controllers from this app: each create call returns a new
 * FollowPresenter that reports follow results to the given listener.
 */
package com.ss.android.ugc.live.core.ui.adapter;

import com.ss.android.ies.live.sdk.chatroom.listener.FollowListener;
import com.ss.android.ies.live.sdk.follow.FollowController;
import com.ss.android.ies.live.sdk.follow.FollowControllerFactory;
import com.ss.android.ugc.live.core.ui.follow.view.FollowPresenter;

public class FollowPresenterFactory implements FollowControllerFactory {

    @Override
    public FollowController create(FollowListener listener) {
        return new FollowPresenter(listener);
    }
}
