package com.ss.android.ies.live.sdk.chatroom.widget;

import android.view.View;

/**
 * A tap on the body of the follow reminder (outside its close button) follows the anchor, as its
 * follow button does.
 */
public class CommentListFragment implements View.OnClickListener {
    final LiveRoomFollowRemindView followRemind;

    CommentListFragment(LiveRoomFollowRemindView followRemind) {
        this.followRemind = followRemind;
    }

    @Override
    public void onClick(View v) {
        followRemind.onFollowClick();
    }
}
