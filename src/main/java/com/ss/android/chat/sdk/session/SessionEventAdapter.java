/*
 * Gives each of the eight MessageListener callbacks it overrides an empty body. Code that reacts
 * to only a few session events (clear, message load, receipt, update, status change or group
 * updates) can subclass this adapter, override just those methods and inherit no-ops for the rest.
 */
package com.ss.android.chat.sdk.session;

import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.Group;
import com.ss.android.chat.service.message.MessageListener;

import java.util.List;
import java.util.Map;

/**
 * SessionEventAdapter.java
 * 会话事件回调适配
 *
 */
public class SessionEventAdapter implements MessageListener {
    @Override
    public void onClear() {

    }

    @Override
    public void onMessagesLoaded(String sessionId, List<ChatMessage2> messages, int loadType) {

    }

    @Override
    public void onMessageReceived(String sessionId, ChatMessage2 message) {

    }

    @Override
    public void onMessagesReceived(String sessionId, List<ChatMessage2> messages) {

    }

    @Override
    public void onMessageUpdated(String sessionId, ChatMessage2 message) {

    }

    @Override
    public void onMessagesUpdated(String sessionId, List<ChatMessage2> messages) {

    }

    @Override
    public void onMessageStatusChanged(String sessionId, int code) {

    }

    /**
     * The group map is ignored here; a subclass overrides this method to act on group changes.
     */
    @Override
    public void onGroupsUpdated(Map<String, Group> groupMap) {

    }
}
