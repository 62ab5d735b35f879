/*
 * Receives changes to the session map, keyed by session id: additions, updates, removals, loads,
 * and a full reset.
 */
package com.ss.android.chat.session;

import java.util.Map;

public interface SessionListener {
    public void onReset();
    public void onSessionsAdded(Map<String, ChatSession> sessions);
    public void onSessionsUpdated(Map<String, ChatSession> sessions);
    public void onSessionsRemoved(Map<String, ChatSession> sessions);
    public void onSessionsLoaded(Map<String, ChatSession> sessions);
}
