package com.ss.android.ies.live.sdk.chatroom.view;

import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;

/** Receives the messages of the current room that ProfilePresenter passes on. */
public interface RoomMessageView {
    void onRoomMessage(BaseMessage message);
}
