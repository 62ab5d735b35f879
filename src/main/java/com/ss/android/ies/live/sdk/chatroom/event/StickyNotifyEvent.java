package com.ss.android.ies.live.sdk.chatroom.event;

import com.ss.android.ies.live.sdk.user.model.User;

/** A room notice kept (sticky) for the next room screen: the link it carries, who sent it, its id and time. */
public class StickyNotifyEvent {
    public String schema;
    public User fromUser;
    public long messageId;
    public long timestamp;
}
