/*
 * Handles a tap on a row of the current contribution list by posting a click event for that row's
 * user on the default EventBus, so subscribers elsewhere can react.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.view.View;

import com.ss.android.ies.live.sdk.chatroom.event.UserClickEvent;
import com.ss.android.ies.live.sdk.user.model.User;

import de.greenrobot.event.EventBus;

public class RankUserClickListener implements View.OnClickListener {
    final UserRankViewHolder owner;

    final User user;

    RankUserClickListener(UserRankViewHolder owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new UserClickEvent(user));
    }
}
