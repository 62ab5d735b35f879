package com.ss.android.ies.live.sdk.chatroom.listener;

import com.ss.android.ies.live.sdk.chatroom.model.message.ControlMessage;

/** Hears the room's control messages: the live paused, resumed or ended. */
public interface LiveStateCallback {
    void onControlMessage(ControlMessage controlMessage);
}
