package com.ss.android.essay.base.pm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages with one peer, oldest first. The peer's user id is the conversation id.
 */
public class Conversation {
    private final long conversationId;
    private String nickname;
    private String avatarUrl;
    private int unreadCount;
    /** Summary from the session list, used until a message is loaded. */
    private String lastContent;
    private long lastTime;
    private final List<PrivateMessage> messages = new ArrayList<>();

    public Conversation(long conversationId, String nickname, String avatarUrl) {
        this.conversationId = conversationId;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }

    public long getConversationId() {
        return conversationId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    void updatePeer(String nickname, String avatarUrl) {
        if (nickname != null && nickname.length() > 0) {
            this.nickname = nickname;
        }
        if (avatarUrl != null && avatarUrl.length() > 0) {
            this.avatarUrl = avatarUrl;
        }
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setSummary(String lastContent, long lastTime, int unreadCount) {
        this.lastContent = lastContent;
        this.lastTime = lastTime;
        this.unreadCount = unreadCount;
    }

    /** The live list; callers show it and must not change it but through this class. */
    public List<PrivateMessage> getMessages() {
        return messages;
    }

    /** The time of the newest message in seconds, 0 for none. */
    public long getLastTime() {
        if (messages.isEmpty()) {
            return lastTime;
        }
        return messages.get(messages.size() - 1).createTime;
    }

    public String getLastContent() {
        if (messages.isEmpty()) {
            return lastContent;
        }
        PrivateMessage last = messages.get(messages.size() - 1);
        return last.type == PrivateMessage.TYPE_IMAGE ? "[image]" : last.text;
    }

    /**
     * Adds in time order; a message whose id is already here replaces it. countUnread adds one
     * to the unread count for a new message from the peer.
     */
    public synchronized void addMessage(PrivateMessage message, boolean countUnread) {
        if (message == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).messageId == message.messageId) {
                messages.set(i, message);
                return;
            }
        }
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).createTime > message.createTime) {
            index--;
        }
        messages.add(index, message);
        if (countUnread && !message.isSentByMe()) {
            unreadCount++;
        }
        if (message.fromUser != null && message.fromUser.userId == conversationId) {
            updatePeer(message.fromUser.name, message.fromUser.avatarUrl);
        }
    }

    /** Replaces the draft with the id localId by the message the server stored. */
    public synchronized void replaceMessage(long localId, PrivateMessage stored) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).messageId == localId) {
                messages.remove(i);
                break;
            }
        }
        addMessage(stored, false);
    }

    public synchronized boolean removeMessage(int position) {
        if (position < 0 || position >= messages.size()) {
            return false;
        }
        messages.remove(position);
        return true;
    }

    public synchronized boolean removeMessageById(long messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).messageId == messageId) {
                messages.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Returns whether there was anything unread. */
    public boolean clearUnread() {
        if (unreadCount == 0) {
            return false;
        }
        unreadCount = 0;
        return true;
    }
}
