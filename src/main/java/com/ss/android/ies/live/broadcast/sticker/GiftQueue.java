/*
 * Queues gift messages whose gift has type 4 and shows them one at a time as stickers through a
 * GiftStickerCallback. The constructor registers with MessageDispatcher for GIFT messages.
 * onMessage filters each message into pending and calls playNextGift, which takes the head, loads
 * its resource through GiftResourceManager and, when the resource is ready, shows the sticker and
 * schedules message 140001 on the WeakHandler after the gift's duration. handleMsg hides the
 * sticker on that message, clears isPlaying and starts the next gift, so isPlaying is the gate
 * that serializes playback.
 */
package com.ss.android.ies.live.broadcast.sticker;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.ugc.live.gift.resource.GiftResource;

import java.util.LinkedList;
import java.util.List;

public class GiftQueue implements WeakHandler.IHandler, MessageListener {

    /**
     * Passed to every PatchProxy.isSupport call below; when that call returns true,
     * PatchProxy.accessDispatch does the method's work and the body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;
    private GiftStickerCallback stickerHandler;

    private WeakHandler handler;
    /**
     * FIFO of accepted gift messages: appended in onMessage and removed from index 0 in
     * playNextGift, so gifts play in arrival order.
     */
    private List<GiftMessage> pending = new LinkedList<>();
    /**
     * True from the moment a gift leaves pending until its timed hide message arrives or its
     * resource load fails; while true, playNextGift returns without dequeuing.
     */
    private boolean isPlaying;

    public GiftQueue(GiftStickerCallback stickerHandler) {
        // Checked before registering with the dispatcher, so a rejected argument never leaves this
        // instance registered as a listener.
        if (stickerHandler == null) {
            throw new IllegalArgumentException("stickerHandler must not be null");
        }

        // The instance stays registered until release() is called.
        MessageDispatcher.getInstance().addListener(MessageType.GIFT, this);

        handler = new WeakHandler(this);
        this.stickerHandler = stickerHandler;
    }

    @Override
    public void onMessage(BaseMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 7090, new Class[]{BaseMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 7090, new Class[]{BaseMessage.class}, Void.TYPE);
            return;
        }
        // The cast relies on this listener being registered only for MessageType.GIFT in the
        // constructor.
        GiftMessage giftMessage = (GiftMessage) message;
        final Gift gift = GiftManager.getInstance().getGift(giftMessage.getGiftId());
        // Gifts unknown to GiftManager or of any type other than 4 are dropped. Accepted ones are
        // queued and playback is tried at once, which returns early if another gift is already
        // playing.
        if (gift != null && 4 == gift.getType()) {
            pending.add(giftMessage);
            playNextGift();
        }
    }

    private void playNextGift() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7091, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7091, new Class[0], Void.TYPE);
            return;
        }
        if (isPlaying || pending.isEmpty()) {
            return;
        }
        // Set before the asynchronous load starts, so a message arriving while the resource loads
        // only queues and does not start a second gift.
        isPlaying = true;

        final GiftMessage giftMessage = pending.remove(0);
        // The gift is looked up again by id; onMessage queued only messages whose gift was found.
        final Gift gift = GiftManager.getInstance().getGift(giftMessage.getGiftId());

        // The last argument is gift.getType() != 4, which is false for every gift queued here
        // because onMessage accepts only type 4.
        GiftResource resource = new GiftResource(gift.getId(), gift.getResourceUrl(), gift.getResourceMd5(), gift.getType() != 4);
        com.ss.ugc.live.gift.resource.GiftResourceManager.getInstance().loadResource(resource, new com.ss.ugc.live.gift.resource.GiftResourceListener() {

            public static ChangeQuickRedirect quickRedirect;
            @Override
            public void onResourceReady(long id, String url) {
                if (PatchProxy.isSupport(new Object[]{new Long(id), url}, this, quickRedirect, false, 7096, new Class[]{Long.TYPE, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Long(id), url}, this, quickRedirect, false, 7096, new Class[]{Long.TYPE, String.class}, Void.TYPE);
                    return;
                }
                User fromUser = giftMessage.getFromUser();
                stickerHandler.showSticker(url, fromUser, gift.getDescribe());
                // Hide is scheduled for gift.getDuration() milliseconds after the sticker is
                // shown; with a duration of 3000, handleMsg hides it 3 seconds later and then
                // starts the next queued gift.
                handler.sendMessageDelayed(handler.obtainMessage(140001), gift.getDuration());
            }

            public void onFailed(Throwable t) {
                if (PatchProxy.isSupport(new Object[]{t}, this, quickRedirect, false, 7097, new Class[]{Throwable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{t}, this, quickRedirect, false, 7097, new Class[]{Throwable.class}, Void.TYPE);
                    return;
                }
                // Only the flag is cleared, so the next queued gift starts when a later onMessage
                // calls playNextGift.
                isPlaying = false;
            }

            public void onProgress(int progress) {
            }
        });
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 7092, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 7092, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // 140001 is the code scheduled in onResourceReady; any other message is ignored.
        if (140001 == msg.what) {
            stickerHandler.hideSticker();
            isPlaying = false;

            // Chains to the next queued gift; with pending empty this returns without doing
            // anything.
            playNextGift();
        }
    }

    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7093, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7093, new Class[0], Void.TYPE);
        } else {
            // Only the dispatcher registration is removed; pending and any scheduled hide message
            // are left as they are.
            MessageDispatcher.getInstance().removeListener(MessageType.GIFT, this);
        }
    }

    public boolean hasPending() {
        // True while at least one accepted gift is still waiting; the gift currently showing has
        // already left pending and is not counted.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7094, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7094, new Class[0], Boolean.TYPE)).booleanValue() : !pending.isEmpty();
    }
}
