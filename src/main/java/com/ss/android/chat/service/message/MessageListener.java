/*
 * Callback contract for message events keyed by group id: single or batched arrivals and updates,
 * status changes, loads with a direction code, a clear signal, and group map updates.
 */
package com.ss.android.chat.service.message;

import java.util.List;
import java.util.Map;

public interface MessageListener {
    public void onMessageStatusChanged(String groupId, int status);

    public void onMessageReceived(String groupId, ChatMessage2 msg);

    public void onMessagesReceived(String groupId, List<ChatMessage2> msgList);

    public void onMessagesLoaded(String groupId, List<ChatMessage2> msgList, int direction);

    public void onClear();

    public void onMessageUpdated(String groupId, ChatMessage2 msg);

    public void onMessagesUpdated(String groupId, List<ChatMessage2> msgList);

    public void onGroupsUpdated(Map<String, Group> groups);
}
