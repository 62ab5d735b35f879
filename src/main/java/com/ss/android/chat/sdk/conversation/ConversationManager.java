package com.ss.android.chat.sdk.conversation;

import android.text.TextUtils;

import com.ss.android.chat.sdk.cache.ChatDbManager;
import com.ss.android.chat.sdk.store.task.BackgroundTask;
import com.ss.android.chat.sdk.store.task.Callback;
import com.ss.android.chat.sdk.store.task.Producer;
import com.ss.android.chat.sdk.util.MessageUtils;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.Group;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.chat.session.SessionListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory conversations of the current account (ChatSession by session id), kept in step with
 * the ss_session_list table and announced to the SessionListener implementations.
 * <p>
 * Unread counts grow by the incoming messages (not from the current user, not yet delivered) whose
 * server id is above the conversation's last message; a read conversation goes back to 0. A session
 * announced by the group sync stays "syncing" until its refresh ends; when the last one ends the
 * ConversationListener hears onSyncComplete. A failed refresh is retried at most
 * {@link #MAX_SYNC_RETRIES} times.
 */
public class ConversationManager {
    static final int MAX_SYNC_RETRIES = 3;

    private final Map<String, ChatSession> conversations = new LinkedHashMap<>();
    private final Set<String> syncing = new HashSet<>();
    private final Map<String, Integer> retries = new HashMap<>();

    private static SessionListener sessionListener() {
        return ChatServiceLocator.getImpl(SessionListener.class);
    }

    private static Map<String, ChatSession> single(ChatSession session) {
        Map<String, ChatSession> map = new HashMap<>();
        map.put(session.getConversationId(), session);
        return map;
    }

    /** Loads the stored conversations in the background and announces them. */
    public void syncConversations() {
        BackgroundTask.execute(new Producer<List<ChatSession>>() {
            @Override
            public List<ChatSession> produce() {
                return ChatDbManager.getInstance().getAllConversations();
            }
        }, new Callback<List<ChatSession>>() {
            @Override
            public void onResult(List<ChatSession> stored) {
                Map<String, ChatSession> loaded = new LinkedHashMap<>();
                synchronized (ConversationManager.this) {
                    if (stored != null) {
                        for (ChatSession session : stored) {
                            if (session == null || TextUtils.isEmpty(session.getConversationId())) {
                                continue;
                            }
                            ChatSession merged = ChatSession.merge(conversations.get(session.getConversationId()), session);
                            conversations.put(session.getConversationId(), merged);
                        }
                    }
                    loaded.putAll(conversations);
                }
                sessionListener().onSessionsLoaded(loaded);
            }
        });
    }

    /** Re-reads the conversations from the store and announces them again. */
    public void requestRefresh() {
        syncConversations();
    }

    public synchronized void clearConversations() {
        conversations.clear();
        syncing.clear();
        retries.clear();
    }

    public synchronized ChatSession getConversation(String sessionId) {
        return sessionId == null ? null : conversations.get(sessionId);
    }

    public synchronized ChatMessage2 getLastMessage(String sessionId) {
        ChatSession session = getConversation(sessionId);
        return session == null ? null : session.getLastMessage();
    }

    /**
     * For each conversation with unread messages, the server id of its last message: where the
     * next pull starts.
     */
    public synchronized HashMap<String, Long> getUnreadCounts() {
        HashMap<String, Long> map = new HashMap<>();
        for (ChatSession session : conversations.values()) {
            if (session.getUnreadCount() > 0 && session.getLastMessage() != null) {
                map.put(session.getConversationId(), session.getLastMessage().getMessageId());
            }
        }
        return map;
    }

    /** Sum of the unread counts of the conversations that are not muted. */
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (ChatSession session : conversations.values()) {
            if (!session.isMuted()) {
                total += session.getUnreadCount();
            }
        }
        return total;
    }

    /**
     * Folds new or updated messages of one session into its conversation: the newest message
     * becomes the last one and the new incoming ones raise the unread count.
     */
    public void mergeConversations(String sessionId, List<ChatMessage2> messages) {
        if (TextUtils.isEmpty(sessionId) || messages == null || messages.isEmpty()) {
            return;
        }
        ChatSession session;
        boolean added;
        synchronized (this) {
            session = conversations.get(sessionId);
            added = session == null;
            if (added) {
                session = new ChatSession();
                session.setConversationId(sessionId);
                session.setName(sessionId);
                conversations.put(sessionId, session);
            }
            ChatMessage2 last = session.getLastMessage();
            long lastMid = last == null ? 0 : last.getMessageId();
            int unread = 0;
            for (ChatMessage2 message : messages) {
                if (message != null && !message.isFromSelf() && message.getDeliveryFlag() == 0
                        && message.getMessageId() > lastMid) {
                    unread++;
                }
            }
            ChatMessage2 latest = MessageUtils.findLastMessage(messages, false);
            if (latest != null && (last == null || latest.getMessageId() >= lastMid)) {
                session.setLastMessage(latest);
                // the conversation rows show and sort by the pinned message: the newest one, as
                // SessionListManager sets a session's last and draft message alike
                session.setPinnedMessage(latest);
            }
            session.setUnreadCount(session.getUnreadCount() + unread);
            // the conversation rows and the chat screen read the unread count as the session's
            // last message index (stored in the unread_count column)
            session.setLastMessageIndex(session.getUnreadCount());
        }
        persist(session);
        if (added) {
            sessionListener().onSessionsAdded(single(session));
        } else {
            sessionListener().onSessionsUpdated(single(session));
        }
    }

    /**
     * Sessions from the group sync: merged into the conversations; the ones not yet synced are
     * remembered as syncing.
     */
    public void mergeConversations(List<ChatSession> sessions) {
        if (sessions == null || sessions.isEmpty()) {
            return;
        }
        Map<String, ChatSession> added = new HashMap<>();
        Map<String, ChatSession> updated = new HashMap<>();
        synchronized (this) {
            for (ChatSession session : sessions) {
                if (session == null || TextUtils.isEmpty(session.getConversationId())) {
                    continue;
                }
                String id = session.getConversationId();
                ChatSession current = conversations.get(id);
                ChatSession merged = ChatSession.merge(current, session);
                merged.setSynced(session.isSynced());
                conversations.put(id, merged);
                if (!session.isSynced()) {
                    syncing.add(id);
                }
                (current == null ? added : updated).put(id, merged);
            }
        }
        if (!added.isEmpty()) {
            sessionListener().onSessionsAdded(added);
        }
        if (!updated.isEmpty()) {
            sessionListener().onSessionsUpdated(updated);
        }
    }

    /** A new group joined or created by the user. */
    public boolean addConversation(Group group) {
        if (group == null || !group.isValid()) {
            return false;
        }
        ChatSession session = ChatSession.fromGroup(group);
        synchronized (this) {
            session = ChatSession.merge(conversations.get(group.getGroupId()), session);
            conversations.put(group.getGroupId(), session);
        }
        persist(session);
        sessionListener().onSessionsAdded(single(session));
        return true;
    }

    public void markConversationRead(String sessionId) {
        ChatSession session = getConversation(sessionId);
        if (session == null) {
            return;
        }
        synchronized (this) {
            session.setUnreadCount(0);
            session.setLastMessageIndex(0);
            session.setMentionCount(0);
        }
        persist(session);
        sessionListener().onSessionsUpdated(single(session));
    }

    public void setUnreadCount(String sessionId, int unreadCount) {
        ChatSession session = getConversation(sessionId);
        if (session == null) {
            return;
        }
        synchronized (this) {
            session.setUnreadCount(Math.max(0, unreadCount));
            session.setLastMessageIndex(session.getUnreadCount());
        }
        persist(session);
        sessionListener().onSessionsUpdated(single(session));
    }

    /** The pin (top) state, kept in the mention column as ChatSession.fromGroup does. */
    public void setPinStatus(String sessionId, int status) {
        ChatSession session = getConversation(sessionId);
        if (session == null) {
            return;
        }
        synchronized (this) {
            session.setMentionCount(status);
        }
        persist(session);
        sessionListener().onSessionsUpdated(single(session));
    }

    public void removeConversation(String sessionId) {
        ChatSession session;
        synchronized (this) {
            session = sessionId == null ? null : conversations.remove(sessionId);
            syncing.remove(sessionId);
            retries.remove(sessionId);
        }
        if (session == null) {
            return;
        }
        final ChatSession removed = session;
        BackgroundTask.execute(new Producer<Boolean>() {
            @Override
            public Boolean produce() {
                return ChatDbManager.getInstance().deleteSession(removed);
            }
        }, null);
        sessionListener().onSessionsRemoved(single(session));
    }

    public void removeConversations(List<ChatSession> sessions) {
        if (sessions == null) {
            return;
        }
        for (ChatSession session : sessions) {
            if (session != null) {
                removeConversation(session.getConversationId());
            }
        }
    }

    /**
     * Whether a failed refresh of this session is tried again: only while it is a known
     * conversation and has been retried fewer than MAX_SYNC_RETRIES times.
     */
    public synchronized boolean allowRetry(String sessionId) {
        if (sessionId == null || !conversations.containsKey(sessionId)) {
            return false;
        }
        Integer count = retries.get(sessionId);
        int next = count == null ? 1 : count + 1;
        if (next > MAX_SYNC_RETRIES) {
            return false;
        }
        retries.put(sessionId, next);
        return true;
    }

    /** The refresh of a session ended; when no session is left syncing the sync is complete. */
    public void finishSync(String sessionId) {
        boolean complete;
        synchronized (this) {
            retries.remove(sessionId);
            ChatSession session = conversations.get(sessionId);
            if (session != null) {
                session.setSynced(true);
            }
            complete = syncing.remove(sessionId) && syncing.isEmpty();
        }
        if (complete) {
            ConversationListener listener = ChatServiceLocator.get(ConversationListener.class);
            if (listener != null) {
                listener.onSyncComplete();
            }
        }
    }

    private void persist(final ChatSession session) {
        BackgroundTask.execute(new Producer<Boolean>() {
            @Override
            public Boolean produce() {
                return ChatDbManager.getInstance().updateSession(session);
            }
        }, null);
    }
}
