package com.ss.android.ies.live.sdk.chatroom.event;

import com.ss.android.ies.live.sdk.user.model.User;

/** Asks to enter another room: by id alone, or from a room link with its anchor and the notice's user. */
public class EnterRoomEvent {
    public String url;
    public User owner;
    public long userId;
    public final long roomId;
    /** Where the viewer came from (the link's enter_live_source); null when unknown. */
    public String enterLiveSource;

    public EnterRoomEvent(long roomId) {
        this.roomId = roomId;
    }

    public EnterRoomEvent(String url, User owner, long userId, long roomId) {
        this.url = url;
        this.owner = owner;
        this.userId = userId;
        this.roomId = roomId;
    }
}
