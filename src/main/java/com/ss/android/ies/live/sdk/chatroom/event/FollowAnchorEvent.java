package com.ss.android.ies.live.sdk.chatroom.event;

/** Posted from a message line: the viewer asks to follow the anchor. */
public class FollowAnchorEvent {
}
