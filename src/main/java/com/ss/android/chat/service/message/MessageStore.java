/*
 * Persistence contract for ChatMessage2 records: insert, update, delete, mark read, and change
 * send status per message id or per session.
 */
package com.ss.android.chat.service.message;

public interface MessageStore {
    public void insert(ChatMessage2 msg);

    @Deprecated
    public void updateStatusLegacy(String sessionId, long messageId, int sendStatus);

    public void updateMessageId(String sessionId, long messageId, long uniqueId, int sendStatus);

    public void update(ChatMessage2 message);

    public void delete(ChatMessage2 message);

    public void updateStatus(String sessionId, int sendStatus);

    public void markRead(ChatMessage2 msg);
}
