/*
 * Callback contract for receiving one BaseMessage at a time.
 */
package com.ss.android.ies.live.sdk.chatroom.logic;

import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;

public interface MessageListener {
    void onMessage(BaseMessage message);
}
