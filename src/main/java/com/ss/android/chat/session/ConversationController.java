/*
 * Contract for managing the session list: add a Group, load, remove or set the status of sessions
 * by id, clear all, and count sessions.
 */
package com.ss.android.chat.session;

import com.ss.android.chat.service.message.Group;

public interface ConversationController {
    public void removeSession(String sessionId);
    public void updateSessionStatus(String sessionId, int status);
    public boolean addGroup(Group group);
    public void loadSession(String sessionId);
    public void setSessionStatus(String sessionId, int status);
    public void clearAll();
    public int getSessionCount();
}
