/*
 * Forwards a tap on a watching user's avatar to its view holder, which posts that user's click
 * event.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.view.View;

public class AvatarClickListener implements View.OnClickListener {
    final UserRankAdapter2.WatchUserViewHolder holder;

    AvatarClickListener(UserRankAdapter2.WatchUserViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.postUserClickEvent();
    }
}
