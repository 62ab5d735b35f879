/*
 * Keeps per-session tallies of gift, chat, digg and member messages sent by one tracked user and
 * pushes each new total to registered CountListeners. Constructing an instance subscribes it to
 * the shared MessageDispatcher for those four types, so unregister must be called when the counter
 * is discarded or it keeps receiving messages. reset picks the user, zeroes all four counts and
 * announces the zeros. onMessage then raises a count and notifies listeners only when the
 * debug-info preference is on and the sender id matches. All state lives in plain fields and a
 * HashSet with no locking.
 */
package com.ss.android.ies.live.sdk.chatroom.stats;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.ChatMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DiggMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MemberMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.user.model.User;

import java.util.HashSet;
import java.util.Set;

public class MessageCounter implements MessageListener {
    public static ChangeQuickRedirect patchRedirect;
    private long chatCount;
    /**
     * A set, so adding the same listener twice still yields one callback per change. This class
     * offers no way to remove a listener.
     */
    private final Set<CountListener> listeners;
    /**
     * Compared against each sender's id. It holds 0 until reset is first called, so before that
     * only senders with id 0 would be counted.
     */
    private long currentUserId;
    private long diggCount;
    private long memberCount;
    private long giftCount;

    public static boolean isShowDebugInfo() {
        // Read from SharePrefCache on every call rather than cached, so toggling the preference
        // takes effect on the next message.
        return PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 8511, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 8511, new Class[0], Boolean.TYPE)).booleanValue() : SharePrefCache.inst().isShowDebugInfo();
    }

    public MessageCounter() {
        this.listeners = new HashSet();
        MessageDispatcher.getInstance().addListener(MessageType.GIFT,this);
        MessageDispatcher.getInstance().addListener(MessageType.CHAT, this);
        MessageDispatcher.getInstance().addListener(MessageType.DIGG, this);
        MessageDispatcher.getInstance().addListener(MessageType.MEMBER, this);
    }

    public void unregister() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8512, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8512, new Class[0], Void.TYPE);
            return;
        }
        MessageDispatcher.getInstance().removeListenerFromAll(this);
    }

    public void reset(long userId) {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(userId)}, this, patchRedirect, false, 8513, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Long.valueOf(userId)}, this, patchRedirect, false, 8513, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        this.currentUserId = userId;
        this.giftCount = 0;
        this.chatCount = 0;
        this.diggCount = 0;
        this.memberCount = 0;
        // Listeners learn of the reset through four calls, each carrying 0, in gift, chat, digg,
        // member order.
        notifyListeners(MessageType.GIFT, this.giftCount);
        notifyListeners(MessageType.CHAT, this.chatCount);
        notifyListeners(MessageType.DIGG, this.diggCount);
        notifyListeners(MessageType.MEMBER, this.memberCount);
    }

    public void addListener(CountListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, patchRedirect, false, 8514, new Class[]{CountListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, patchRedirect, false, 8514, new Class[]{CountListener.class}, Void.TYPE);
        } else {
            this.listeners.add(listener);
        }
    }

    // counts only messages from the tracked user, and only while debug info is shown
    @Override
    public void onMessage(BaseMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, 8515, new Class[]{BaseMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, 8515, new Class[]{BaseMessage.class}, Void.TYPE);
        } else if (isShowDebugInfo()) {
            MessageType type = message.getType();
            // Each branch casts to the message class for its type, so a message whose getType
            // disagrees with its class would throw ClassCastException.
            switch (type) {

                case GIFT:
                    long giftUserId = ((GiftMessage) message).getFromUser().getId();
                    if (isCurrentUser(giftUserId)) {
                        // For example, after reset(42) two gifts from user 42 notify listeners
                        // with 1 and then 2, while a gift from user 7 changes nothing.
                        this.giftCount += 1;
                        notifyListeners(MessageType.GIFT, this.giftCount);
                        return;
                    }
                    return;

                case DIGG:
                    User diggUser = ((DiggMessage) message).getUser();
                    // Digg and member messages may carry no user, and a null user is skipped
                    // rather than counted. Gift and chat senders are dereferenced without such a
                    // check.
                    if (diggUser != null && isCurrentUser(diggUser.getId())) {
                        this.diggCount += 1;
                        notifyListeners(MessageType.DIGG, this.diggCount);
                        return;
                    }
                    return;

                case CHAT:
                    if (isCurrentUser(((ChatMessage) message).getUserInfo().getId())) {
                        this.chatCount += 1;
                        notifyListeners(MessageType.CHAT, this.chatCount);
                        return;
                    }
                    return;

                case MEMBER:
                    User memberUser = ((MemberMessage) message).getUser();
                    if (memberUser != null && isCurrentUser(memberUser.getId())) {
                        this.memberCount += 1;
                        notifyListeners(MessageType.MEMBER, this.memberCount);
                        return;
                    }
                    return;

                // Any other type is ignored; the constructor registers only the four handled
                // types.
                default:
                    return;
            }
        }
    }

    private void notifyListeners(MessageType msgType, long count) {
        if (PatchProxy.isSupport(new Object[]{msgType, Long.valueOf(count)}, this, patchRedirect, false, 8516, new Class[]{MessageType.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msgType, Long.valueOf(count)}, this, patchRedirect, false, 8516, new Class[]{MessageType.class, Long.TYPE}, Void.TYPE);
            return;
        }
        // Listeners are called synchronously on whatever thread delivered the message, in HashSet
        // iteration order, which is unspecified.
        for (CountListener listener : this.listeners) {
            listener.onCountChanged(msgType, count);
        }
    }

    private boolean isCurrentUser(long userId) {
        return userId == this.currentUserId;
    }

    /**
     * Receives the message type and its new running total after each change or reset.
     */
    public interface CountListener {
        void onCountChanged(MessageType messageType, long count);
    }
}
