package com.ss.android.ies.live.sdk.chatroom.listener;

import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;

/** Hears the room's messages that the room screen itself acts on. */
public interface RoomMessageListener {
    void onMessage(BaseMessage baseMessage);
}
