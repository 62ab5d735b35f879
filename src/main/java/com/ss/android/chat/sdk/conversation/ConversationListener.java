package com.ss.android.chat.sdk.conversation;

import com.ss.android.chat.session.ChatSession;

import java.util.List;

/**
 * Events of the group sync (GroupSyncManager) that the IM manager folds into its conversations.
 */
public interface ConversationListener {
    /** Sessions fetched or refreshed from the server. */
    void onConversationsLoaded(List<ChatSession> conversations);

    /** Sessions whose group was dissolved. */
    void onConversationsRemoved(List<ChatSession> sessions);

    /** Whether a failed refresh of this session should be tried again now. */
    boolean hasConversation(String sessionId);

    /** The refresh of one session ended (with or without new messages). */
    void onConversationChanged(String sessionId);

    /** The group sync ended; the pending messages can be pulled. */
    void onSyncComplete();
}
