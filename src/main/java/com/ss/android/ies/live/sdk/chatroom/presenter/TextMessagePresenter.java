/*
 * Builds the chat list of a live room. It listens for thirteen message types from
 * MessageDispatcher, filters them, formats each into a MessageText and keeps them in a bounded
 * list that the attached view mirrors through insert, remove and trim callbacks. The room id comes
 * from RoomOwnerEvents: first from RoomHolder in the constructor, later from the EventBus. A
 * highlighted entry stays at the end only until the next message replaces it. attachView registers
 * with both the dispatcher and the EventBus, and detachView removes both, so the two calls must be
 * paired.
 */
package com.ss.android.ies.live.sdk.chatroom.presenter;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.mvp.BaseView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.event.RoomOwnerEvent;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageFactory;
import com.ss.android.ies.live.sdk.chatroom.messageformat.MessageSpannables;
import com.ss.android.ies.live.sdk.chatroom.messageformat.MessageText;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MemberMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.chatroom.model.message.ScreenMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.TitleMessage;
import com.ss.android.ies.live.sdk.chatroom.viewmodule.AnchorViewModule;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.model.Gift;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//消息列表
public class TextMessagePresenter extends BasePresenter<TextMessagePresenter.MessageListener>
        implements com.ss.android.ies.live.sdk.chatroom.business.MessageListener {
    public static ChangeQuickRedirect quickRedirect;
    private static final String TAG = TextMessagePresenter.class.getSimpleName();
    /**
     * Once the list reaches this size, the oldest MSG_COUNT_TRIM entries are dropped before the
     * next add. Example: 200 entries become 130, then the new message makes 131.
     */
    private static final int MSG_MAX_CAPICITY = 200;
    private static final int MSG_COUNT_TRIM = 70;

    /**
     * The same list getMessages returns; every index passed to the view's callbacks is a position
     * in it.
     */
    private final List<MessageText> messages;
    /**
     * True when the last entry was added highlighted, which means the next message takes its place
     * instead of being appended.
     */
    private boolean lastWasMember;
    private long roomId;
    /**
     * Keeps the room title message from being dispatched more than once per presenter.
     */
    private boolean titleSent;
    private boolean hideTitle;

    public interface MessageListener extends BaseView {
        void showScreenMessage(ScreenMessage screenMessage);

        void onMessagesTrimmed(int removedCount);

        void onMessageInserted(int index, boolean animate);

        void onMessageRemoved(int index);
    }

    public TextMessagePresenter(boolean hideTitle) {
        messages = new ArrayList<>(MSG_MAX_CAPICITY);
        lastWasMember = false;
        this.hideTitle = hideTitle;
        // Runs the RoomOwnerEvent handler with RoomHolder's current room so that roomId is set
        // before any message arrives; a null room leaves it at 0.
        onEvent(new RoomOwnerEvent(RoomHolder.getInstance().getRoom()));

    }

    @Override
    public void attachView(MessageListener messageListener) {
        if (PatchProxy.isSupport(new Object[]{messageListener}, this, quickRedirect, false, 8394, new Class[]{MessageListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{messageListener}, this, quickRedirect, false, 8394, new Class[]{MessageListener.class}, Void.TYPE);
            return;
        }
        super.attachView(messageListener);

        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        dispatcher.addListener(MessageType.CHAT, this);
        dispatcher.addListener(MessageType.GIFT, this);
        dispatcher.addListener(MessageType.MEMBER, this);
        dispatcher.addListener(MessageType.DIGG, this);
        dispatcher.addListener(MessageType.ROOM, this);
        dispatcher.addListener(MessageType.SOCIAL, this);
        dispatcher.addListener(MessageType.CONTROL, this);
        dispatcher.addListener(MessageType.SCREEN, this);
        dispatcher.addListener(MessageType.RED_PACKET, this);
        dispatcher.addListener(MessageType.DOODLE_GIFT, this);
        dispatcher.addListener(MessageType.ROOM_PUSH, this);
        dispatcher.addListener(MessageType.TITLE, this);
        dispatcher.addListener(MessageType.DEFAULT, this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onMessage(BaseMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 8395, new Class[]{BaseMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 8395, new Class[]{BaseMessage.class}, Void.TYPE);
            return;
        }
        if (getView() == null || shouldSkip(message)) {
            return;
        }

        // Screen messages are also handed to the view for separate display, and are then added to
        // the list like any other message.
        if (message.getType() == MessageType.SCREEN) {
            ScreenMessage screenMessage = (ScreenMessage) message;
            getView().showScreenMessage(screenMessage);
        }

        // drop the oldest messages once the list is full
        if (messages.size() >= MSG_MAX_CAPICITY) {
            // The view learns how many entries were removed before the new insert is reported, so
            // its positions match the list again.
            messages.subList(0, MSG_COUNT_TRIM).clear();
            getView().onMessagesTrimmed(MSG_COUNT_TRIM);
            Logger.d(TAG, "cut off message list, remain size is " + messages.size());
        }

        MessageText msgText = MessageSpannables.createFormatter(message);

        final int pos = messages.size();
        // A message is highlighted only when the formatter marks it so and it is either a member
        // message or the large-audience flag is on.
        boolean shouldHighlight = (message instanceof MemberMessage && msgText.isHighlighted()) ||
                (AnchorViewModule.isLargeAudience && msgText.isHighlighted());

        // a highlighted last entry is replaced by the next message
        if (lastWasMember) {
            // Example: with 10 entries and a highlighted one at index 9, pos is 10; index 9 is
            // removed and the new message is inserted at 9, so the size stays 10. Highlighted
            // entries are inserted without animation.
            messages.remove(pos - 1);
            getView().onMessageRemoved(pos - 1);
            messages.add(msgText);
            getView().onMessageInserted(pos - 1, !shouldHighlight);
        } else {
            messages.add(msgText);
            getView().onMessageInserted(messages.size() - 1, !shouldHighlight);
        }
        lastWasMember = shouldHighlight;
    }

    private boolean shouldSkip(BaseMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 8396, new Class[]{BaseMessage.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 8396, new Class[]{BaseMessage.class}, Boolean.TYPE);
        }
        // Skips null messages, messages for other rooms and messages whose canText is false.
        if (message == null || !message.isCurrentRoom(roomId) || !message.canText()) {
            return true;
        }
        switch (message.getType()) {
            case GIFT:
                GiftMessage giftMessage = (GiftMessage) message;
                // Gift messages are also skipped when GiftManager does not know the gift id, when
                // the gift is a repeat gift, or when its type is 5.
                Gift gift = GiftManager.getInstance().getGift(giftMessage.getGiftId());
                if (gift == null || gift.isRepeat() || 5 == gift.getType()) {
                    return true;
                }
                break;
        }
        return false;
    }

    public List<MessageText> getMessages() {
        return this.messages;
    }

    public void onEvent(RoomOwnerEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, 8397, new Class[]{RoomOwnerEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, 8397, new Class[]{RoomOwnerEvent.class}, Void.TYPE);
            return;
        }
        Room room = event.room;
        // A null room sets roomId to 0, so only messages that match id 0 pass shouldSkip.
        long newRoomId = room != null ? room.getId() : 0;

        if (newRoomId != this.roomId) {
            this.roomId = newRoomId;
        }

        // The title is dispatched at most once, and only while a view is attached, hideTitle is
        // false and the room has a non-empty title. It goes to the shared dispatcher, for which
        // attachView registers this presenter as a TITLE listener.
        if (getView() != null && !hideTitle && !titleSent && room != null && !TextUtils.isEmpty(room.getTitle())) {
            TitleMessage titleMessage = MessageFactory.createTitleMessage(room.getId(), room.getTitle());
            MessageDispatcher.getInstance().dispatchMessage(titleMessage);
            titleSent = true;
        }
    }

    @Override
    public void detachView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8398, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8398, new Class[0], Void.TYPE);
            return;
        }
        super.detachView();
        EventBus.getDefault().unregister(this);
        // Removes this presenter from all thirteen dispatcher types that attachView registered.
        MessageDispatcher.getInstance().removeListenerFromAll(this);
    }
}
