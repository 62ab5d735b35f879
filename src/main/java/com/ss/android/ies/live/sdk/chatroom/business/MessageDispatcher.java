/*
 * Receives chat-room messages from the fetch and websocket managers, drops repeats by message id,
 * and passes each remaining message to the listeners registered for its type. Gift messages from
 * other users are queued per gift id until the gift loader reports the gift as loaded or missing,
 * and only then delivered. Doodle gifts are held back while any point image is not yet on disk.
 * The id cache, listener sets and gift queues are plain maps without synchronization.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.bytedance.common.utility.CollectionUtils;
import com.ss.android.ies.live.sdk.chatroom.model.EvictingHashMap;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.ChatMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.CommonMessageData;
import com.ss.android.ies.live.sdk.chatroom.model.message.DoodleGiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DoodleGiftMessageCompose;
import com.ss.android.ies.live.sdk.chatroom.model.message.DoodleMessagePoint;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.websocket.MessageHandlerRegistry;
import com.ss.android.ies.live.sdk.websocket.WebSocketManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息分发中心
 * 分发路径：WebSocketManager -> MessageDispatcher -> 具体的, 针对某种消息类型的MessageListener
 */
public class MessageDispatcher implements MessageListener {

    /**
     * Lazily created in getInstance without locking; creating it registers the dispatcher with
     * three managers.
     */
    private static MessageDispatcher instance;

    // 以消息Id为Key, 用来避免重复的消息
    private HashMap<Long, BaseMessage> messageCache = new EvictingHashMap<>(512);
    /**
     * Each type maps to a HashSet, so registering the same listener twice for one type still
     * delivers once.
     */
    private final HashMap<MessageType, Set<MessageListener>> listenersByType = new HashMap<MessageType, Set<MessageListener>>();

    /**
     * Handed to requestGift; each callback drains the queue kept for that gift id.
     */
    private GiftManager.GiftLoadListener giftListener = new GiftManager.GiftLoadListener() {
        @Override
        public void onGiftLoaded(Gift gift) {
            List<GiftMessage> giftMessages = getGiftMessages(gift.getId());
            if (!CollectionUtils.isEmpty(giftMessages)) {
                for (GiftMessage m : giftMessages) {
                    notifyListeners(m);
                }
                // The list is emptied but kept in the array, so a later gift with the same id
                // reuses it.
                clearGiftMessages(gift.getId());
            }
        }

        @Override
        public void onGiftMissing(long giftId) {
            List<GiftMessage> giftMessages = getGiftMessages(giftId);

            if (!CollectionUtils.isEmpty(giftMessages)) {
                // 只通知第一条礼物消息
                for (GiftMessage m : giftMessages) {
                    if (m.getRepeatCount() == 1) {
                        // Flags the message before delivery; queued messages with other repeat
                        // counts are dropped when the queue is cleared.
                        m.setFound(false);
                        notifyListeners(m);
                    }
                }
                clearGiftMessages(giftId);
            }
        }
    };

    /**
     * Per gift id queues, filled by cacheGiftMessage and drained by giftListener.
     */
    private LongSparseArray<List<GiftMessage>> giftMessages = new LongSparseArray<>();

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    private MessageDispatcher() {
        // Both the fetch path and the websocket path end in onMessage.
        FetchMessageManager.getInstance().setListener(this);
        MessageHandlerRegistry.getInstance().register(new MessageTypeRegistry());
        WebSocketManager.getInstance().addListener(this);
    }

    /**
     * 清除保存的消息缓存
     */
    public void clearMessages() {
        // After this, ids seen before are no longer treated as duplicates.
        messageCache.clear();
        FetchMessageManager.getInstance().reset();
    }

    public void addListener(MessageType type, MessageListener listener) {
        // A null listener is ignored; a null type is accepted as a HashMap key.
        if (listener != null) {
            Set<MessageListener> listeners = listenersByType.get(type);
            if (listeners == null) {
                listeners = new HashSet<MessageListener>();
                listenersByType.put(type, listeners);
            }
            listeners.add(listener);
        }
    }

    public void removeListener(MessageType type, MessageListener listener) {
        Set<MessageListener> listeners = listenersByType.get(type);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Sets left empty stay in the map.
     */
    public void removeListenerFromAll(MessageListener listener) {
        for (Set<MessageListener> listeners : listenersByType.values()) {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void onMessage(BaseMessage message) {
        if (message != null) {
            // tryHandle returns true when the message must not be delivered now.
            if (!tryHandle(message)) {
                notifyListeners(message);
            }
        }
    }

    private boolean tryHandle(BaseMessage message) {
        // Starting at true means any message failing the id check is swallowed: missing base data
        // gives -1, and neither -1 nor 0 passes.
        boolean consumed = true;

        CommonMessageData baseMessage = message.getBaseMessage();
        long messageId = baseMessage != null ? baseMessage.messageId : -1;
        // The id is recorded before any type check, so a second copy with the same id is consumed
        // whatever its type.
        if (messageId > 0 && !messageCache.containsKey(messageId)) {
            messageCache.put(messageId, message);

            // Messages from the current user keep consumed true and are not delivered here.
            if (!isFromCurrentUser(message)) {
                if (message instanceof GiftMessage) {
                    GiftMessage giftMessage = (GiftMessage) message;
                    // Queued before the request so the callback finds it whenever it runs.
                    cacheGiftMessage(giftMessage);
                    GiftManager.GiftLoader.requestGift(giftMessage.getGiftId(), giftListener);
                } else if (message instanceof DoodleGiftMessage) {
                    DoodleGiftMessageCompose compose = ((DoodleGiftMessage) message).getCompose();
                    // Ends true only if compose and its point list exist and every point already
                    // has a local image path; e.g. three points with one path empty start one
                    // download and leave it false.
                    boolean hasDownload = false;
                    if (null != compose && null != compose.getPoints()) {
                        hasDownload = true;
                        for (int i = 0; i < compose.getPoints().size(); i++) {
                            DoodleMessagePoint msg = compose.getPoints().get(i);
                            if (TextUtils.isEmpty(msg.getGiftImageLocalPath())) {
                                msg.tryDownloadGiftImage();
                                hasDownload = false;
                            }
                        }
                    }
                    // Consumed while any gift image is still missing.
                    consumed = hasDownload ? false : true;
                } else {
                    // Any other type from another user is delivered at once.
                    consumed = false;
                }
            }
        }

        return consumed;
    }

    /**
     * Skips the id cache, the sender check and gift queueing.
     */
    public void dispatchMessage(BaseMessage message) {
        if (message != null) {
            notifyListeners(message);
        }
    }

    /**
     * Queues and requests the gift without the id cache or the sender check.
     */
    public void addGiftMessage(GiftMessage message) {
        cacheGiftMessage(message);
        GiftManager.GiftLoader.requestGift(message.getGiftId(), giftListener);
    }

    private void cacheGiftMessage(GiftMessage message) {
        List<GiftMessage> messages = giftMessages.get(message.getGiftId());
        if (messages == null) {
            messages = new ArrayList<GiftMessage>();
            giftMessages.put(message.getGiftId(), messages);
        }

        messages.add(message);
    }

    private void clearGiftMessages(long giftId) {
        List<GiftMessage> messages = giftMessages.get(giftId);
        if (messages != null) {
            messages.clear();
        }
    }

    private List<GiftMessage> getGiftMessages(long giftId) {
        return giftMessages.get(giftId);
    }

    private boolean isFromCurrentUser(BaseMessage message) {
        // A null message counts as sent by the current user.
        boolean sentFromCurrentUser = false;

        //* 先判断本条消息来源是否是本机
        if (message != null) {
            long userId = CurrentUserManager.getInstance().getUserId();

            if (message instanceof ChatMessage) {
                ChatMessage chatMsg = (ChatMessage) message;
                if (chatMsg.getUserInfo() != null) {
                    // A user id of zero or below never matches, so logged-out sessions see every
                    // chat message as foreign.
                    sentFromCurrentUser = userId > 0 && userId == ((ChatMessage) message).getUserInfo().getId();
                }
            } else if (message.getType() == MessageType.GIFT) {
                // The cast relies on every GIFT-typed message being a GiftMessage.
                GiftMessage giftMsg = (GiftMessage) message;
                if (giftMsg.getFromUser() != null) {
                    // A gift with repeat end 1 is treated as foreign even from the current user,
                    // so it goes through gift queueing.
                    sentFromCurrentUser = userId > 0
                            && userId == ((GiftMessage) message).getFromUser().getId()
                            && giftMsg.getRepeatEnd() != 1;
                }
            }
        } else {
            sentFromCurrentUser = true;
        }

        return sentFromCurrentUser;
    }

    private void notifyListeners(BaseMessage message) {
        MessageType type = message.getType();
        // A message whose type has no registered set is dropped silently.
        Set<MessageListener> listeners = listenersByType.get(type);
        if (listeners == null) {
            return;
        }

        // The set is iterated directly, so a listener must not add or remove listeners for this
        // type from inside onMessage.
        for (MessageListener listener : listeners) {
            listener.onMessage(message);
        }
    }
}
