package com.ss.android.ies.live.sdk.chatroom.business;

/** The listener of room messages under the name the dispatcher and websocket callers use. */
public interface MessageListener extends com.ss.android.ies.live.sdk.chatroom.logic.MessageListener {
}
