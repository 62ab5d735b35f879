/*
 * Event for a clicked User plus an optional tip; both constructors reject a null user with a
 * RuntimeException, so getUser never returns null.
 */
package com.ss.android.ies.live.sdk.chatroom.event;

import com.ss.android.ies.live.sdk.user.model.User;

public class UserClickEvent {

    private User user;
    private String tip;

    public UserClickEvent(User user) {
        if (user == null) {
            throw new RuntimeException("user cannot be null!");
        }
        this.user = user;
    }

    public UserClickEvent(User user, String tip) {
        this(user);
        this.tip = tip;
    }

    public User getUser() {
        return user;
    }

}
