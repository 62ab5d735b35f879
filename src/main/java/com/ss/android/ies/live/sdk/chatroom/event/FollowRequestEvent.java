package com.ss.android.ies.live.sdk.chatroom.event;

/** Asks the user info view to follow the room's anchor. */
public class FollowRequestEvent {
}
