package com.ss.android.ies.live.sdk.chatroom.listener;

import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;

/** Hears the room's likes, members, gifts and bullet-screen lines of one room. */
public interface BaseMessageListener {
    void onBaseMessage(BaseMessage baseMessage);
}
