/*
 * Event carrying a User; the no-argument constructor leaves it null, so getUser may return null.
 */
package com.ss.android.ies.live.sdk.chatroom.event;

import com.ss.android.ies.live.sdk.user.model.User;

public class UserEvent {

    private User user;

    public UserEvent() {
    }

    public UserEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
