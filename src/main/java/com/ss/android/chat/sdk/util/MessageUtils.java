package com.ss.android.chat.sdk.util;

import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.sdk.log.Logger2;
import com.ss.android.chat.service.message.ChatMessage2;

import java.util.List;

/**
 * Session ids and message picks of the IM SDK.
 * <p>
 * A single (one-to-one) chat is keyed by the other user's id, all digits, e.g. "1024"; a group is
 * keyed by its server group id, which starts with a letter, e.g. "g42". A message's toId is the
 * receiving user's id in a single chat and the group id in a group.
 */
public class MessageUtils {

    public static boolean isSingleChat(String sessionId) {
        return !TextUtils.isEmpty(sessionId) && TextUtils.isDigitsOnly(sessionId);
    }

    public static boolean isGroupConversation(String sessionId) {
        return !TextUtils.isEmpty(sessionId) && !TextUtils.isDigitsOnly(sessionId);
    }

    /** The single chats share one entry in the group list, keyed by the current user's id. */
    public static boolean isP2pGroup(String groupId) {
        return isSingleChat(groupId);
    }

    /**
     * A message table key is valid on its own for single chats; group rows are also matched by
     * their index.
     */
    public static boolean isValidTableKey(String table) {
        return isSingleChat(table);
    }

    public static String getTableKey(ChatMessage2 message) {
        return getSessionId(message);
    }

    /**
     * The session a message belongs to: the group for a group message; for a single chat the other
     * party, i.e. the sender when the message was sent to the current user, else the receiver.
     */
    public static String getSessionId(ChatMessage2 message) {
        if (message == null || TextUtils.isEmpty(message.getToId())) {
            return null;
        }
        String toId = message.getToId();
        if (isSingleChat(toId)) {
            String self = String.valueOf(ImManager.getInstance().getTimeBegin());
            if (toId.equals(self) && message.getFromId() > 0) {
                return String.valueOf(message.getFromId());
            }
        }
        return toId;
    }

    /** The message with the largest server message id; with serverOnly, unsent ones are skipped. */
    public static ChatMessage2 findLastMessage(List<ChatMessage2> messages, boolean serverOnly) {
        ChatMessage2 last = null;
        if (messages != null) {
            for (ChatMessage2 message : messages) {
                if (message == null || (serverOnly && message.getMessageId() <= 0)) {
                    continue;
                }
                if (last == null || message.getMessageId() > last.getMessageId()) {
                    last = message;
                }
            }
        }
        return last;
    }

    /** The message with the largest client message id; with serverOnly, unsent ones are skipped. */
    public static ChatMessage2 findLatestMessage(List<ChatMessage2> messages, boolean serverOnly) {
        ChatMessage2 latest = null;
        if (messages != null) {
            for (ChatMessage2 message : messages) {
                if (message == null || (serverOnly && message.getMessageId() <= 0)) {
                    continue;
                }
                if (latest == null || message.getClientMessageId() >= latest.getClientMessageId()) {
                    latest = message;
                }
            }
        }
        return latest;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Logs a call made off the main thread where the main thread is required. */
    public static void assertMainThread() {
        if (!isMainThread()) {
            Logger2.error("must be called on the main thread: " + Thread.currentThread().getName());
        }
    }

    /** Logs a send attempted before ImManager.init. */
    public static void checkState() {
        if (ImManager.getInstance().getContext() == null) {
            Logger2.error("ImManager is not initialized");
        }
    }
}
