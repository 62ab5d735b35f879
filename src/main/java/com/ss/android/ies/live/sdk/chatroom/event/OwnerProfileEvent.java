package com.ss.android.ies.live.sdk.chatroom.event;

import com.ss.android.ies.live.sdk.user.model.User;

/** Asks to show the profile of the room's anchor. */
public class OwnerProfileEvent {
    public final User user;

    public OwnerProfileEvent(User user) {
        this.user = user;
    }
}
