/*
 * Represents one conversation in the session list: its id, display name, draft, last and pinned
 * messages, index, mute and synced flags, and unread and mention counts. fromGroup derives a
 * session from a Group, and merge folds one session into another, overwriting only selected
 * fields. getChatType classifies the conversation id through MessageUtils. The guarded methods
 * first defer to PatchProxy when a hot patch redirects them.
 */
package com.ss.android.chat.session;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.Group;
import com.ss.android.chat.sdk.util.MessageUtils;

public class ChatSession {
    public static ChangeQuickRedirect changeRedirect;
    private String conversationId;
    private String name;

    private int lastMessageIndex;
    private String draft;
    private ChatMessage2 lastMessage;
    private ChatMessage2 pinnedMessage;
    /**
     * Both counts start at zero and muted starts false; merge overwrites all three from its
     * source.
     */
    private boolean muted = false;
    private int unreadCount = 0;
    private int mentionCount = 0;

    public void setConversationId(String id){
        conversationId = id;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setLastMessageIndex(int index){
        lastMessageIndex = index;
    }

    public void setDraft(String text){
        draft = text;
    }

    public void setLastMessage(ChatMessage2 message){
        lastMessage = message;
    }

    public void setPinnedMessage(ChatMessage2 message){
        pinnedMessage = message;
    }

    public void setUnreadCount(int count){
        unreadCount = count;
    }

    public void setMentionCount(int count){
        mentionCount = count;
    }

    public String getConversationId(){
        return conversationId;
    }

    public String getName() {
        return name;
    }

    public int getChatType(){
        if(PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10803, new Class[0], Integer.TYPE)){
            return (Integer)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10803, new Class[0], Integer.TYPE);
        }else{
            // a null or empty id gives -1, a group conversation per MessageUtils gives 2, and any
            // other id (a single chat) gives 1, the values the conversation rows and ChatActivity use
            return TextUtils.isEmpty(conversationId) ? -1 : (MessageUtils.isGroupConversation(conversationId) ? 2 : 1);
        }
    }

    public int getLastMessageIndex(){
        return lastMessageIndex;
    }

    public String getDraft() {
        return draft;
    }

    public ChatMessage2 getLastMessage() {
        return lastMessage;
    }

    public ChatMessage2 getPinnedMessage() {
        return pinnedMessage;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted){
        this.muted = muted;
    }

    /** False while the group sync has announced the session but not yet refreshed its messages. */
    private boolean synced = true;

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public int getUnreadCount(){
        return unreadCount;
    }

    public int getMentionCount(){
        return mentionCount;
    }

    public static ChatSession fromGroup(Group group){
        if (PatchProxy.isSupport(new Object[]{group}, (Object)null, changeRedirect, true, 10804, new Class[]{Group.class}, ChatSession.class)) {
            return (ChatSession)PatchProxy.accessDispatch(new Object[]{group}, (Object)null, changeRedirect, true, 10804, new Class[]{Group.class}, ChatSession.class);
        } else if(group == null){
            // A null group gives null, which merge accepts: it returns the other argument when one
            // side is null.
            return null;
        } else {
            ChatSession ret = new ChatSession();
            ret.setConversationId(group.getGroupId());
            // getName never returns null, so an unnamed group gives a session name of empty text.
            ret.setName(group.getName());
            ret.setDraft(group.getAvatarUrl());
            ret.setLastMessage(group.getLastMessage());
            ret.setPinnedMessage(group.getDraftMessage());
            ret.setLastMessageIndex(group.getRole());
            ret.setUnreadCount(group.getUgLevel());
            ret.setMentionCount(group.getUgStatus());
            return ret;
        }
    }

    /**
     * Mutates and returns target, not a copy. When either argument is null the other is returned,
     * so two nulls give null.
     */
    public static ChatSession merge(ChatSession target, ChatSession source){
        if(PatchProxy.isSupport(new Object[]{target, source}, (Object) null, changeRedirect, true, 10805, new Class[]{ChatSession.class, ChatSession.class}, ChatSession.class)){
            return (ChatSession)PatchProxy.accessDispatch(new Object[]{target, source}, (Object)null, changeRedirect, true, 10805, new Class[]{ChatSession.class, ChatSession.class}, ChatSession.class);
        }else if(target == null) {
            return source;
        }else if(source == null){
            return target;
        }else{
            // Name and draft are copied only when the source's values are non-empty, so empty
            // source text keeps the target's values.
            if(!TextUtils.isEmpty(source.getName())){
                target.setName(source.getName());
            }

            if(!TextUtils.isEmpty(source.getDraft())){
                target.setDraft(source.getDraft());
            }

            if(source.getLastMessage() != null){
                ChatMessage2 lastMessage = target.getLastMessage();
                // Example: with a target last message id of 100, a source id of 120 replaces it,
                // while 100 or 90 keeps the target's. A target with no last message takes the
                // source's outright.
                if(lastMessage != null) {
                    // only replace the last message with one that has a larger message id
                    if (lastMessage.getMessageId() < source.getLastMessage().getMessageId()) {
                        target.setLastMessage(source.getLastMessage());
                    }
                } else {
                    target.setLastMessage(source.getLastMessage());
                }
            }

            // check for pinned message
            if(source.getPinnedMessage() != null){
                target.setPinnedMessage(source.getPinnedMessage());
            }

            // These four values are overwritten unconditionally, so a source unread count of 0 or
            // a muted value of false clears the target's. conversationId and synced are never
            // copied from the source.
            target.setLastMessageIndex(source.getLastMessageIndex());
            target.setMuted(source.muted);

            target.setUnreadCount(source.getUnreadCount());
            target.setMentionCount(source.getMentionCount());

            return target;
        }
    }
}
