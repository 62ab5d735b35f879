/*
 * Tests ConversationManager on its own: merging unsynced group sessions and finishing their sync,
 * the per-session retry cap, and unread counting for a single chat. The sync test swaps its own
 * listener into ChatServiceLocator and puts the previous one back in finally, since the locator is
 * shared across tests.
 */
package com.ss.android.chat.sdk.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.session.ChatSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversationManagerTest {

    /**
     * Counts onSyncComplete calls; every other callback does nothing, and hasConversation answers
     * false for any id.
     */
    static class SyncListener implements ConversationListener {
        int completed;

        @Override public void onConversationsLoaded(List<ChatSession> conversations) { }
        @Override public void onConversationsRemoved(List<ChatSession> sessions) { }
        @Override public boolean hasConversation(String sessionId) { return false; }
        @Override public void onConversationChanged(String sessionId) { }
        @Override public void onSyncComplete() { completed++; }
    }

    /**
     * A session with the given conversation id and its synced flag cleared, so finishSync has
     * something to complete.
     */
    private static ChatSession unsynced(String id) {
        ChatSession session = new ChatSession();
        session.setConversationId(id);
        session.setSynced(false);
        return session;
    }

    /**
     * A message from user 3003 to 1001 with the given id; only the id differs between calls.
     */
    private static ChatMessage2 incoming(long messageId) {
        ChatMessage2 message = new ChatMessage2();
        message.setFromId(3003L);
        message.setToId("1001");
        message.setMessageId(messageId);
        return message;
    }

    @Test
    public void syncCompletesWhenTheLastAnnouncedGroupIsRefreshedAndRetriesAreCapped() {
        SyncListener listener = new SyncListener();
        ConversationListener sdk = ChatServiceLocator.get(ConversationListener.class);
        ChatServiceLocator.register(ConversationListener.class, listener);
        try {
            syncAndRetry(listener);
        } finally {
            ChatServiceLocator.register(ConversationListener.class, sdk);
        }
    }

    private void syncAndRetry(SyncListener listener) {
        ConversationManager manager = new ConversationManager();
        manager.mergeConversations(Arrays.asList(unsynced("g1"), unsynced("g2")));
        // A group id starts with a letter: chat type 2; a user id is a single chat: type 1.
        assertEquals(2, manager.getConversation("g1").getChatType());

        // Completion fires once, and only when the last of the two merged sessions finishes: g1
        // alone leaves the count at 0, and g2 brings it to 1.
        manager.finishSync("g1");
        assertEquals(0, listener.completed);
        manager.finishSync("g2");
        assertEquals(1, listener.completed);

        // allowRetry answers true exactly MAX_SYNC_RETRIES times for a session, then false; an id
        // that was never merged gets false at once.
        for (int i = 0; i < ConversationManager.MAX_SYNC_RETRIES; i++) {
            assertTrue(manager.allowRetry("g1"));
        }
        assertFalse(manager.allowRetry("g1"));
        assertFalse(manager.allowRetry("unknown"));
    }

    @Test
    public void onlyNewIncomingMessagesCountAsUnreadUntilRead() {
        ConversationManager manager = new ConversationManager();
        // Two new message ids for session 3003 give a total of 2 unread; merging id 11 again
        // leaves the total at 2.
        manager.mergeConversations("3003", Arrays.asList(incoming(10L), incoming(11L)));
        assertEquals(2, manager.getTotalUnreadCount());
        assertEquals(1, manager.getConversation("3003").getChatType());
        // The same messages again (a repeated pull) add nothing.
        manager.mergeConversations("3003", Collections.singletonList(incoming(11L)));
        assertEquals(2, manager.getTotalUnreadCount());
        // The map's value for 3003 must be 11, equal to the last merged message id rather than the
        // count of 2.
        assertEquals(Long.valueOf(11L), manager.getUnreadCounts().get("3003"));

        // A muted session is left out of the total; after unmuting, markConversationRead must
        // bring the total to 0 and empty the map.
        manager.getConversation("3003").setMuted(true);
        assertEquals(0, manager.getTotalUnreadCount());
        manager.getConversation("3003").setMuted(false);
        manager.markConversationRead("3003");
        assertEquals(0, manager.getTotalUnreadCount());
        assertTrue(manager.getUnreadCounts().isEmpty());
    }
}
