/*
 * Sends one chosen gift to the current live room with a single tap, running the request as a
 * background task. The first valid GiftEvent from the EventBus fixes the gift and decides whether
 * a confirmation is shown, based on a gift id stored in SharePrefCache; disableConfirm writes that
 * id. sendGift uses the sending flag to block repeat taps, resolves the room id from RoomHolder
 * and commits a GiftApi request to TaskManager. handleMsg then clears the flag and reports to the
 * attached FastGiftView: login is required, the gift was sent (with the new diamond balance), or a
 * toast. attachView and detachView add and remove the EventBus subscription.
 */
package com.ss.android.ies.live.sdk.chatroom.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.mvp.BaseView;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.event.GiftEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.api.contract.GiftApi;
import com.ss.android.ies.live.sdk.gift.api.GiftApiImpl;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;

//快捷送礼
public class FastGiftPresenter extends BasePresenter<FastGiftPresenter.FastGiftView>
        implements WeakHandler.HandlerCallback {
    /**
     * Each method first asks PatchProxy about this field; when it reports support for that method,
     * accessDispatch runs in its place and the body below is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;

    private static final int MSG_SEND = 0x01;

    /**
     * Set by the first valid GiftEvent and never replaced, since onEvent ignores events once it is
     * non-null; while it is null, sendGift does nothing.
     */
    private Gift gift;

    /**
     * True from the moment a request is committed until handleMsg receives MSG_SEND; sendGift
     * returns early while it is set, so only one send is outstanding at a time.
     */
    private boolean sending;

    private boolean showConfirm;

    /**
     * Zero until the first sendGift, which copies the id of RoomHolder's current room and keeps it
     * for later sends.
     */
    private long roomId;

    private WeakHandler handler;

    private GiftApi giftSender;

    public FastGiftPresenter(){
        // The background send is committed with this handler, and handleMsg reads its outcome
        // under MSG_SEND.
        handler = new WeakHandler(this);
        showConfirm = true;
        giftSender = new GiftApiImpl();
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 8415, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 8415, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        if (msg == null) {
            return;
        }
        if (msg.what == MSG_SEND) {
            // Cleared here whatever the outcome, even with no view, so another send can start.
            sending = false;
        }
        if (getView() == null) {
            return;
        }
        switch (msg.what) {
            case MSG_SEND:
                // msg.obj holds the outcome of the send: a server exception, a SendGiftResult, or
                // any other value, which is reported as a failure.
                if (msg.obj instanceof ApiServerException) {
                    ApiServerException e = (ApiServerException) msg.obj;
                    // Only server error code 40001 sends the view to login; any other server error
                    // shows the prompt text the exception carries.
                    if (40001 == e.getErrorCode()) {
                        getView().onLoginRequired();
                    } else {
                        getView().showToast(e.getPrompt());
                    }
                } else if (msg.obj instanceof SendGiftResult) {
                    SendGiftResult result = (SendGiftResult) msg.obj;
                    if (result.isSuccess()) {
                        getView().onGiftSent(result);
                        // After a successful send, the shared wallet diamond count is set to the
                        // balance the server returned, narrowed to int.
                        WalletManager.getInstance().setDiamond((int) result.getLeftDiamonds());
                    } else {
                        getView().showToast(getString(R.string.live_fast_gift_send_failed));
                    }
                } else {
                    getView().showToast(getString(R.string.live_fast_gift_send_failed));
                }
                break;
        }
    }

    public void onEvent(GiftEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, 8416, new Class[]{GiftEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, 8416, new Class[]{GiftEvent.class}, Void.TYPE);
            return;
        }
        // Ignores null events, events without a gift or with a non-positive gift id, and every
        // event that arrives after a gift has been chosen.
        if (event == null || gift != null || event.getGift() == null || event.getGift().getId() <= 0) {
            return;
        }
        gift = event.getGift();
        // The stored id is the gift whose confirmation was turned off. Example: stored 12 and new
        // gift 12 gives no confirm; new gift 30 shows the confirm and resets the stored id to 0,
        // so the opt-out covers only that one gift.
        long hiddenId = SharePrefCache.inst().getFastGiftHideConfirmGift();
        if (hiddenId > 0 && hiddenId == gift.getId()) {
            showConfirm = false;
        } else {
            showConfirm = true;
            SharePrefCache.inst().setFastGiftHideConfirmGift(0);
        }
        if (getView() != null) {
            getView().onGiftChanged();
        }
    }

    public void sendGift() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8417, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8417, new Class[0], Void.TYPE);
            return;
        }
        // Repeat taps during a request are dropped here; the early returns below leave sending
        // false, so a later call can try again.
        if (sending) {
            return;
        }
        if (gift == null) {
            sending = false;
            return;
        }

        // The room id is looked up once; if no room is held yet, nothing is sent and the next call
        // tries again.
        if (roomId <= 0) {
            Room room = RoomHolder.getInstance().getRoom();
            if (room == null) {
                sending = false;
                return;
            }
            roomId = room.getId();
        }
        sending = true;
        TaskManager.inst().commit(handler, new Callable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public Object call() throws Exception {
                return requestGift();
            }

            public SendGiftResult requestGift() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8414, new Class[0], SendGiftResult.class)) {
                    return (SendGiftResult) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8414, new Class[0], SendGiftResult.class);
                }
                // roomId and gift are read from the presenter's fields when the task runs, not
                // when it was committed.
                return giftSender.sendGift(roomId, gift.getId());
            }
        }, MSG_SEND);
    }


    public boolean shouldShowConfirm() {
        return showConfirm;
    }

    /**
     * Stores the chosen gift's id so that a later GiftEvent with the same gift keeps showConfirm
     * false; a gift must already be chosen.
     */
    public void disableConfirm() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8418, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8418, new Class[0], Void.TYPE);
            return;
        }
        showConfirm = false;
        SharePrefCache.inst().setFastGiftHideConfirmGift(gift.getId());
    }

    public boolean hasGift() {
        return gift != null;
    }

    public Gift getGift() {
        return gift;
    }

    public long getGiftId() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8419, new Class[0], Long.TYPE)) {
            return (Long) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8419, new Class[0], Long.TYPE);
        }
        // Returns 0 while no gift has been chosen.
        return gift == null ? 0 : gift.getId();
    }

    public boolean isRepeatGift() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8420, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8420, new Class[0], Boolean.TYPE);
        }
        return gift != null && gift.isRepeat();
    }

    public boolean isSending() {
        return sending;
    }

    @Override
    public void attachView(FastGiftView view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 8421, new Class[]{FastGiftView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 8421, new Class[]{FastGiftView.class}, Void.TYPE);
            return;
        }
        // Registering on the default EventBus is what lets onEvent receive GiftEvents; detachView
        // undoes it, so attach and detach should be called in pairs.
        super.attachView(view);
        EventBus.getDefault().register(this);
        GiftManager.getInstance().loadGifts();
    }

    @Override
    public void detachView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8422, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8422, new Class[0], Void.TYPE);
            return;
        }
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    private String getString(int resId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, quickRedirect, false, 8423, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, quickRedirect, false, 8423, new Class[]{Integer.TYPE}, String.class);
        }
        // Returns an empty string when the SDK context is missing or the resource text is empty,
        // so showToast never gets null from this method.
        Context context = LiveSDKContext.inst().getContext();
        if (context == null) {
            return "";
        }
        String text = context.getString(resId);
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public interface FastGiftView extends BaseView {
        void onLoginRequired();

        void onGiftSent(SendGiftResult result);

        void showToast(String msg);

        void onGiftChanged();
    }
}
