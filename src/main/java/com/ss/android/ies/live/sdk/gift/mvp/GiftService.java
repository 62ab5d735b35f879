package com.ss.android.ies.live.sdk.gift.mvp;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.ss.android.ies.live.sdk.gift.DoodleMoveAction;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.api.GiftApiImpl;
import com.ss.android.ies.live.sdk.gift.api.contract.GiftApi;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.gift.model.RedPacket;
import com.ss.android.ies.live.sdk.gift.model.RushRedPacketResult;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;
import com.ss.android.ies.live.sdk.gift.model.SendRedPacketResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The gift panel's presenter: the gift list (the link-mic gifts when a guest is the target), and
 * the sends (gift, doodle gift, red packet, rush) run off the main thread through {@link GiftApi};
 * each outcome reaches the attached {@link IGiftView} with the wallet's diamonds after it.
 */
public class GiftService extends BasePresenter<IGiftView> implements WeakHandler.HandlerCallback {
    static final int MSG_SEND_GIFT = 1;
    static final int MSG_SEND_DOODLE = 2;
    static final int MSG_SEND_RED_PACKET = 3;
    static final int MSG_RUSH_RED_PACKET = 4;

    final GiftApi api = new GiftApiImpl();
    /** A send timeout in ms (0: none); the SDK's settings give none, so sends wait for the server. */
    final int timeout;
    /** The guest a gift goes to (0: the room's anchor). */
    private final long toUserId;
    private final WeakHandler handler = new WeakHandler(this);
    /** What the red packet being sent costs; the wallet pays it once the server takes the packet. */
    private int redPacketDiamonds;
    /** Held here because GiftManager keeps its listener only weakly. */
    private final GiftManager.GiftListListener giftListListener = new GiftManager.GiftListListener() {
        @Override
        public void onGiftsLoaded(List<Gift> list) {
            IGiftView view = getView();
            if (view != null) {
                // the manager hands over its own list; the panel gets a copy, as it gives the list
                // back to the manager (GiftManager.setGifts clears its list before filling it)
                view.onGiftsLoaded(toUserId > 0 ? GiftManager.getInstance().getLinkMicGifts() : new ArrayList<>(list));
            }
        }
    };

    public GiftService() {
        this(0);
    }

    public GiftService(long toUserId) {
        this.toUserId = toUserId;
        this.timeout = 0;
    }

    public int getAvailableDiamonds() {
        return WalletManager.getInstance().getDiamond();
    }

    public boolean hasCachedGifts() {
        return !getCachedGifts().isEmpty();
    }

    public List<Gift> getCachedGifts() {
        List<Gift> gifts = toUserId > 0 ? GiftManager.getInstance().getLinkMicGifts() : GiftManager.getInstance().getGifts();
        return gifts == null ? new ArrayList<Gift>() : gifts;
    }

    public void loadGifts() {
        GiftManager.getInstance().loadGifts(giftListListener);
    }

    public void sendGift(final long roomId, final long giftId) {
        Callable<SendGiftResult> task = toUserId > 0 ? new Callable<SendGiftResult>() {
            @Override
            public SendGiftResult call() throws Exception {
                return api.sendGiftToUser(roomId, giftId, toUserId);
            }
        } : new SendGiftTask(this, roomId, giftId);
        TaskManager.inst().commit(handler, task, MSG_SEND_GIFT);
    }

    /** A doodle gift: the placed icons go to the server as one JSON drawing. */
    public void sendGift(long roomId, List<DoodleMoveAction> actions) {
        TaskManager.inst().commit(handler, new SendGiftJsonTask(this, roomId, toDoodleJson(actions)), MSG_SEND_DOODLE);
    }

    public void sendRedPacket(long roomId, RedPacket packet) {
        redPacketDiamonds = packet.getDiamondCount();
        TaskManager.inst().commit(handler, new SendRedPacketTask(this, roomId, packet), MSG_SEND_RED_PACKET);
    }

    public void rushRedPacket(long roomId, long packetId) {
        TaskManager.inst().commit(handler, new RushRedPacketTask(this, roomId, packetId), MSG_RUSH_RED_PACKET);
    }

    static JSONObject toDoodleJson(List<DoodleMoveAction> actions) {
        JSONObject payload = new JSONObject();
        JSONArray points = new JSONArray();
        try {
            for (DoodleMoveAction action : actions) {
                points.put(new JSONObject().put("x", action.getX()).put("y", action.getY()).put("gift_id", action.getGiftId()));
            }
            payload.put("points", points);
        } catch (JSONException e) {
            // the values are plain numbers; put fails only on NaN
        }
        return payload;
    }

    /** The wallet holds what the server says is left after a send. */
    private static int keepBalance(SendGiftResult result) {
        WalletManager.getInstance().setDiamond((int) result.getLeftDiamonds());
        return WalletManager.getInstance().getDiamond();
    }

    @Override
    public void handleMsg(Message msg) {
        IGiftView view = getView();
        if (view == null) {
            return;
        }
        Object obj = msg.obj;
        Exception error = obj instanceof Exception ? (Exception) obj : null;
        switch (msg.what) {
            case MSG_SEND_GIFT:
            case MSG_SEND_DOODLE: {
                if (error == null && obj instanceof SendGiftResult && !((SendGiftResult) obj).isSuccess()) {
                    error = new SendGiftFailException(((SendGiftResult) obj).getDescribe());
                }
                if (error == null && !(obj instanceof SendGiftResult)) {
                    error = new SendGiftFailException("no result");
                }
                if (msg.what == MSG_SEND_GIFT) {
                    if (error != null) {
                        view.onSendGiftFailure(error);
                    } else {
                        view.onSendGiftSuccess(keepBalance((SendGiftResult) obj), (SendGiftResult) obj);
                    }
                } else if (error != null) {
                    view.onSendError(error);
                } else {
                    view.reportTuyaGifts(keepBalance((SendGiftResult) obj));
                }
                break;
            }
            case MSG_SEND_RED_PACKET:
                if (error != null || !(obj instanceof SendRedPacketResult)) {
                    view.onRedPacketFailure(error);
                } else {
                    WalletManager.getInstance().setDiamond(Math.max(0, getAvailableDiamonds() - redPacketDiamonds));
                    view.onRedPacketSent(getAvailableDiamonds(), (SendRedPacketResult) obj);
                }
                break;
            case MSG_RUSH_RED_PACKET:
                if (error != null || !(obj instanceof RushRedPacketResult)) {
                    view.onRushRedPacketFailure(error);
                } else {
                    RushRedPacketResult result = (RushRedPacketResult) obj;
                    if (result.isResult()) {
                        WalletManager.getInstance().setDiamond(getAvailableDiamonds() + result.getDiamondRushed());
                    }
                    view.onRushRedPacketResult(getAvailableDiamonds(), result);
                }
                break;
            default:
                break;
        }
    }
}
