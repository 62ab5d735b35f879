package com.ss.android.ies.live.sdk.chatroom.event;

/** Posted when the follow button on the anchor was tapped. */
public class FollowClickEvent {
}
