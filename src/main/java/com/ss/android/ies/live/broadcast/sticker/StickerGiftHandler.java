/*
 * Queues incoming sticker gifts from the chat room and shows them one at a time. The constructor
 * registers for GIFT messages, and onMessage keeps gifts of type 4 and calls showNextSticker.
 * showNextSticker pops the queue head, skips ids LiveCocos2dEngine cannot render, passes the rest
 * to the StickerListener and schedules message 140001 after the gift's duration. handleMsg then
 * reports the finish, clears the displaying flag and shows the next gift, so the queue, the flag
 * and the delayed message together keep at most one sticker on screen.
 */
package com.ss.android.ies.live.broadcast.sticker;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.logic.InteractDispatcher;
import com.ss.android.ies.live.sdk.chatroom.logic.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;

import java.util.LinkedList;
import java.util.List;

/**
 * StickerGiftHandler, listen the gift message,then handle the showing logics.
 *
 */
public class StickerGiftHandler implements WeakHandler.Callback, MessageListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * True from when a sticker is handed to the listener until its finish message arrives; while
     * it is set, new gifts only wait in the queue.
     */
    private boolean displaying;

    private StickerListener stickerListener;

    /**
     * Gifts waiting to be shown, oldest first; the one on screen has already been removed.
     */
    private List<GiftMessage> pendingGifts;

    private WeakHandler handler;

    public StickerGiftHandler(StickerListener stickerHandler) {
        pendingGifts = new LinkedList<>();

        if (stickerHandler == null) {
            throw new IllegalArgumentException("stickerHandler must not be null");
        }

        // Registration comes after the null check, so a rejected listener never leaves this
        // handler subscribed to gift messages.
        InteractDispatcher.getInstance().register(MessageType.GIFT, this);
        handler = new WeakHandler(this);
        this.stickerListener = stickerHandler;
    }

    @Override
    public void onMessage(BaseMessage baseMessage) {
        if (PatchProxy.isSupport(new Object[]{baseMessage}, this, changeQuickRedirect, false, 6252, new Class[]{BaseMessage.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{baseMessage}, this, changeQuickRedirect, false, 6252, new Class[]{BaseMessage.class}, void.class);
            return;
        }
        // The cast assumes that only GIFT messages reach here, which matches the single
        // registration in the constructor.
        GiftMessage m = (GiftMessage) baseMessage;

        Gift gift = GiftManager.getInstance().getGift(m.getGiftId());
        // gift type 4: sticker gift
        if (gift != null && 4 == gift.getType()) {
            pendingGifts.add(m);
            showNextSticker();
        }
    }

    /**
     * Shows the queue head unless a sticker is already on screen. Example: gifts A (unsupported),
     * B and C arrive while idle; A is removed and skipped by the recursive call, B is shown, and C
     * waits until B's 140001 message fires.
     */
    private void showNextSticker() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6253, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6253, new Class[0], void.class);
            return;
        }
        if (displaying) {
            return;
        }

        if (pendingGifts.isEmpty()) {
            return;
        }

        GiftMessage msg = pendingGifts.remove(0);
        if (!isSupportedGift(msg.getGiftId())) {
            showNextSticker();
            return;
        }

        // Set before the delayed message is scheduled; handleMsg is the only place that clears it.
        displaying = true;

        User user = msg.getFromUser();
        String path = LiveCocos2dEngine.getInstance().getStickerFilePathST((int) msg.getGiftId());
        Gift gift = GiftManager.getInstance().getGift(msg.getGiftId());
        stickerListener.showSticker(path, user, gift.getDescribe());
        // 140001: sticker display finished
        handler.sendMessageDelayed(handler.obtainMessage(140001), gift.getDuration());
    }

    /**
     * 贴纸礼物是否支持
     *
     * @param giftId 礼物id
     * @return 是否支持
     */
    private boolean isSupportedGift(long giftId) {
        if (PatchProxy.isSupport(new Object[]{giftId}, this, changeQuickRedirect, false, 6254, new Class[]{long.class}, boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{giftId}, this, changeQuickRedirect, false, 6254, new Class[]{long.class}, boolean.class);
        }
        // Linear scan over the engine's list; each int is widened to long for the comparison, so
        // an id above the int range never matches.
        int[] supportStickers = LiveCocos2dEngine.getInstance().getSupportStickersST();
        for (int g : supportStickers) {
            if (g == giftId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6255, new Class[]{Message.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6255, new Class[]{Message.class}, void.class);
            return;
        }
        // Other message codes are ignored and leave the displaying flag unchanged.
        if (140001 == msg.what) {
            stickerListener.onStickerFinished();
            // Cleared only after the listener hears of the finish; the queue is then advanced by
            // one more step.
            displaying = false;
            showNextSticker();
        }
    }

    /**
     * 是够有待表现的贴纸礼物.
     *
     * @return 是否有待表现的贴纸礼物
     */
    public boolean hasPendingGifts() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6257, new Class[0], boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6257, new Class[0], boolean.class);
        }
        // The sticker currently on screen is not counted, because it left the queue when it was
        // shown.
        return !pendingGifts.isEmpty();
    }
}
