/*
 * Callbacks that BaseUiMessageCenter invokes on the main thread for message events; the loaded and
 * updated batch calls arrive only after the senders' users have been looked up and cached.
 */
package com.ss.android.essay.module_im_baseui;

import com.ss.android.chat.service.message.ChatMessage2;

import java.util.List;

public interface MessageListener {
    void onMessageReceived(String conversationId, ChatMessage2 message);

    void onMessageUpdated(String conversationId, ChatMessage2 message);

    void onMessagesLoaded(String conversationId, List<ChatMessage2> messages, int count);

    void onMessagesReceived(String conversationId, List<ChatMessage2> messages);

    void onMessagesUpdated(String conversationId, List<ChatMessage2> messages);

    void onStatusChanged(String conversationId, int status);
}
