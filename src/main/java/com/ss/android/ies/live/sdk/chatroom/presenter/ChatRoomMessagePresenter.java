/*
 * Turns chat-room push messages into view calls and lets only one red packet show at a time.
 * attachView subscribes this listener to four message types, caches the room from RoomHolder and
 * registers on EventBus; detachView undoes both subscriptions. Digg, gift and doodle-gift messages
 * go straight to the view. Red packets wait in a FIFO queue and are released one at a time by
 * showNextRedPacket, gated by isShowingRedPacket and the view's isRedPacketBusy. A
 * RedPacketDismissEvent clears the gate and a LoginEvent retries it. sendDigg and queryGiftVersion
 * call out to the server, and the version reply returns through the handler.
 */
package com.ss.android.ies.live.sdk.chatroom.presenter;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.mvp.MvpView;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.event.RoomOwnerEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DiggMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DoodleGiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.chatroom.model.message.RedPacketMessage;
import com.ss.android.ies.live.sdk.gift.api.GiftApiEmptyHolder;
import com.ss.android.ies.live.sdk.gift.event.RedPacketDismissEvent;
import com.ss.android.ies.live.sdk.gift.model.GiftVersionInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Callable;

public class ChatRoomMessagePresenter extends BasePresenter<ChatRoomMessagePresenter.MessageView>
		implements WeakHandler.HandlerCallback, MessageListener {

	public interface MessageView extends MvpView {
		void showDigg(DiggMessage message);

		void showDoodleGift(DoodleGiftMessage message);

		void showGift(GiftMessage message);

		void showRedPacket(RedPacketMessage message);

		void showGiftVersionInfo(GiftVersionInfo versionInfo);

		void onError(Exception e);

		boolean isRedPacketBusy();
	}

	public static ChangeQuickRedirect redirect;

	private WeakHandler handler;
	private GiftApiEmptyHolder giftManager;

	/**
	 * Red packets waiting to be shown, in arrival order; only showNextRedPacket removes them.
	 */
	private Queue<RedPacketMessage> redPacketQueue = new ArrayDeque<>();
	/**
	 * Set when a packet is handed to the view and cleared only by RedPacketDismissEvent, so at
	 * most one packet is on screen.
	 */
	private boolean isShowingRedPacket;
	/**
	 * Read by getRoom and getRoomId; set at attach and replaced by each RoomOwnerEvent.
	 */
	private Room room;

	@Override
	public void attachView(MessageView view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, 8426, new Class[]{MessageView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, 8426, new Class[]{MessageView.class}, Void.TYPE);
            return;
        }
        super.attachView(view);
        // queryGiftVersion commits its task with this handler, so it needs attachView to have run
        // first.
        handler = new WeakHandler(this);
        giftManager = new GiftApiEmptyHolder();
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        // These four types are exactly the cases onMessage handles. detachView removes
        // this listener from every type.
        dispatcher.addListener(MessageType.DOODLE_GIFT, this);
        dispatcher.addListener(MessageType.DIGG, this);
        dispatcher.addListener(MessageType.GIFT, this);
        dispatcher.addListener(MessageType.RED_PACKET, this);
        // Starting room only; later changes arrive through RoomOwnerEvent.
        room = RoomHolder.getInstance().getRoom();
        EventBus.getDefault().register(this);
    }

	public void sendDigg(int diggCount, int sceneType) {
        if (PatchProxy.isSupport(new Object[]{new Integer(diggCount), new Integer(sceneType)}, this, redirect, false, 8428, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(diggCount), new Integer(sceneType)}, this, redirect, false, 8428, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The room id comes from the cached room, so it is 0 when no room is cached.
        ChatRoomManager.getInstance().updateRoomStatus(null, getRoomId(),
				diggCount, sceneType);
    }

	@Override
	public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, redirect, false, 8429, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, redirect, false, 8429, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // 0 is the tag that queryGiftVersion commits with; any other what value is ignored.
        if (msg.what == 0) {
			if (getView() == null) {
				return;
			}
			// The version reply and its failure share what 0, so only the Exception test tells
			// them apart.
			if (msg.obj instanceof Exception) {
				getView().onError((Exception) msg.obj);
				return;
			}
			GiftVersionInfo versionInfo = (GiftVersionInfo) msg.obj;
			getView().showGiftVersionInfo(versionInfo);
		}
	}

    /**
     * Asks the server for the newest gift animation package, telling it the version held here.
     * The reply (a GiftVersionInfo, or the Exception) comes back as what 0 to handleMsg.
     */
    public void queryGiftVersion(final String localVersion) {
        TaskManager.inst().commit(handler, new Callable() {
            @Override
            public Object call() throws Exception {
                return ApiClient.executeForClass("https://live.example/live/gift/resource/version/?version="
                        + localVersion, GiftVersionInfo.class);
            }
        }, 0);
    }

    public Room getRoom() {
        return room;
    }

    public long getRoomId() {
        // Apart from a PatchProxy redirect, this returns 0 when no room is cached and the room's
        // id otherwise.
        return PatchProxy.isSupport(new Object[0], this, redirect, false, 8430, new Class[0], Long.TYPE) ? ((Long) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 8430, new Class[0], Long.TYPE)).longValue() : this.room == null ? 0 : this.room.getId();
    }

    @Override
    public void onMessage(BaseMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, redirect, false, 8431, new Class[]{BaseMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, redirect, false, 8431, new Class[]{BaseMessage.class}, Void.TYPE);
            return;
        }
        // Messages that arrive while detached are dropped, red packets included; they are not
        // queued for later.
        if (getView() == null) {
			return;
		}
		// Only the four types registered in attachView reach this switch; any other type falls
		// through with no effect.
		switch (message.getType()) {
			case DIGG:
				DiggMessage diggMessage = (DiggMessage) message;
				getView().showDigg(diggMessage);
				break;
			case GIFT:
				GiftMessage giftMessage = (GiftMessage) message;
				getView().showGift(giftMessage);
				break;
			case DOODLE_GIFT:
				DoodleGiftMessage doodleGiftMessage = (DoodleGiftMessage) message;
				getView().showDoodleGift(doodleGiftMessage);
				break;
			case RED_PACKET:
				RedPacketMessage redPacketMessage = (RedPacketMessage) message;
				// The packet is queued first and then offered. If one is already showing, it
				// waits: with two packets back to back, the first is shown and sets the flag, and
				// the second stays queued until the dismiss event.
				redPacketQueue.offer(redPacketMessage);
				showNextRedPacket();
				break;
		}
	}

    public void onEvent(RedPacketDismissEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, redirect, false, 8432, new Class[]{RedPacketDismissEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, redirect, false, 8432, new Class[]{RedPacketDismissEvent.class}, Void.TYPE);
            return;
        }
        // The flag must be cleared before the call, or the gate in showNextRedPacket would still
        // block.
        isShowingRedPacket = false;
		showNextRedPacket();
	}

    public void onEvent(com.ss.android.ies.live.sdk.login.event.LoginEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, redirect, false, 8433, new Class[]{com.ss.android.ies.live.sdk.login.event.LoginEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, redirect, false, 8433, new Class[]{com.ss.android.ies.live.sdk.login.event.LoginEvent.class}, Void.TYPE);
            return;
        }
        // Login leaves the flag alone, so this shows a queued packet only if none is showing and
        // the view no longer reports itself busy.
        showNextRedPacket();
	}

    public void onEvent(RoomOwnerEvent event) {
        // Unlike the other handlers this has no redirect check; a null event room makes getRoomId
        // return 0.
        this.room = event.room;
    }

	private void showNextRedPacket() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 8434, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 8434, new Class[0], Void.TYPE);
            return;
        }
        // The null check comes first because isRedPacketBusy is called on the view.
        if (getView() == null || isShowingRedPacket
				|| getView().isRedPacketBusy()) {
			return;
		}
		// poll returns null on an empty queue, so with nothing waiting the flag stays false and
		// nothing is shown.
		RedPacketMessage message = redPacketQueue.poll();
		if (message != null) {
			isShowingRedPacket = true;
			getView().showRedPacket(message);
		}
	}

	@Override
	public void detachView() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 8435, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 8435, new Class[0], Void.TYPE);
            return;
        }
        super.detachView();
		// Removes this listener from every type it joined in attachView, so onMessage stops
		// firing.
		MessageDispatcher.getInstance().removeListenerFromAll(this);
        EventBus.getDefault().unregister(this);
    }
}
