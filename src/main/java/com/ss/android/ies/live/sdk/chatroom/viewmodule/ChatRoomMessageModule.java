/*
 * Bridges chat-room messages from ChatRoomMessagePresenter to the Cocos2d animation engine. Likes,
 * gifts and doodle gifts become engine messages, gift fan tickets go to a FanTicketListener, and
 * red packets open a dialog. The user's own likes play at once and are batched: tryDispatchDigg
 * counts them and posts one DiggReportTask for each delay window, which sends the count through
 * the presenter. On creation it also starts a gift-resource version check, whose answer in
 * showGiftVersionInfo launches GiftHotUpdateService. InteractEvent player-count changes toggle
 * interactionActive, which suppresses like animations.
 */
package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.DiggMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DoodleGiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RedPacketMessage;
import com.ss.android.ies.live.sdk.chatroom.presenter.ChatRoomMessagePresenter;
import com.ss.android.ies.live.sdk.gift.GiftHotUpdateService;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.dialog.RedPacketDialog;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.gift.model.GiftVersionInfo;
import com.ss.android.ies.live.sdk.helper.GiftUpdateUtils;
import com.ss.android.ies.live.sdk.helper.LiveMessageConverter;
import com.ss.android.ies.live.sdk.interact.data.InteractEvent;
import com.ss.android.ies.live.sdk.module.BaseViewModule;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;
import com.ss.ugc.live.cocos2dx.model.LiveDiggMessage;
import com.ss.ugc.live.cocos2dx.model.LiveDoodleMessage;
import com.ss.ugc.live.cocos2dx.model.LiveGiftMessage;

import de.greenrobot.event.EventBus;

public class ChatRoomMessageModule extends BaseViewModule implements ChatRoomMessagePresenter.MessageView {
    private final boolean ownerMode;
    private final FanTicketListener fanTicketListener;
    /**
     * Package-private so that DiggReportTask can read the room and send like counts. It is created
     * in onViewCreated, so every method that uses it needs that call first.
     */
    ChatRoomMessagePresenter roomPresenter;
    /**
     * Reported as live_source with each like event by DiggReportTask.
     */
    String liveSource;
    /**
     * Local likes counted since the last report; DiggReportTask sends this number and then resets
     * it to 0.
     */
    int diggCount;
    private int userLevel;
    private boolean interactionActive;
    /**
     * Length of the like batching window in seconds; it is also passed to sendDigg, converted to
     * milliseconds.
     */
    int delaySeconds = 2;
    /**
     * True while a report task is pending, so a burst of likes posts only one task.
     */
    boolean postScheduled = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable likeReportTask = new DiggReportTask(this);
    private RedPacketDialog redPacketDialog;

    public interface FanTicketListener {
        void addFanTickets(long totalFanTicketCount);

        boolean canShowFanTickets();
    }

    public ChatRoomMessageModule(boolean ownerMode, FanTicketListener fanTicketListener) {
        this.ownerMode = ownerMode;
        this.fanTicketListener = fanTicketListener;
    }

    @Override
    public void onViewCreated(Context context, View view, Bundle savedInstanceState) {
        super.onViewCreated(context, view, savedInstanceState);
        roomPresenter = new ChatRoomMessagePresenter();
        roomPresenter.attachView(this);

        SharedPreferences sp = context.getSharedPreferences("feed_live_span",
                Context.MODE_PRIVATE);
        // A stored span count above 1 selects the small-picture source. A missing value reads as 0
        // and selects the big one.
        if (sp.getInt("span_count", 0) > 1) {
            liveSource = "live_small_picture";
        } else {
            liveSource = "live_big_picture";
        }

        // Uses roomPresenter, so it must come after the presenter is created above.
        checkHotUpdate();

        WalletManager.getInstance().refresh();

        // Lets onEvent receive InteractEvent; onDestroy undoes this.
        EventBus.getDefault().register(this);
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public boolean tryDispatchDigg() {
        // 主播不能点赞
        if (ownerMode || AnchorViewModule.isLargeAudience || interactionActive) {
            return false;
        }

        // When the login helper is not enabled, the tap is refused and nothing is counted.
        if (LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            LiveCocos2dEngine.getInstance().dispatchDiggMessage(
                    LiveMessageConverter.createDiggMessage(1L, userLevel));
            diggCount++;
            // Three taps within 2 s give a single post and a diggCount of 3. One DiggReportTask
            // run then sends that count 2000 ms after the first tap.
            if (!postScheduled) {
                postScheduled = true;
                handler.postDelayed(likeReportTask, delaySeconds * 1000);
            }

            return true;
        }

        return false;
    }

    @Override
    public void showDigg(DiggMessage diggMessage) {
        // Skipping the current user's own like messages keeps the animation that tryDispatchDigg
        // already played from playing a second time.
        if (!attached || AnchorViewModule.isLargeAudience || diggMessage.isCurUser() || interactionActive) {
            return;
        }
        LiveDiggMessage msg = LiveMessageConverter.convertDiggMessage(diggMessage);
        if (msg != null) {
            LiveCocos2dEngine.getInstance().dispatchDiggMessage(msg);
        }
    }

    @Override
    public void showGift(GiftMessage giftMessage) {
        if (!attached) {
            return;
        }

        // Fan tickets are forwarded before the gift lookup, so they count even when the gift is
        // not animated below.
        int fanTicketCount = giftMessage.getFanTicketCount();
        if (fanTicketListener != null) {
            fanTicketListener.addFanTickets(fanTicketCount);
        }

        // 获取礼物
        Gift gift = GiftManager.getInstance().getGift(giftMessage.getGiftId());
        if (gift == null) {
            // A gift that the message marks as found but that is missing locally is dropped here.
            // The fan tickets above are still counted.
            if (giftMessage.isFound()) {
                return;
            } else {
                // 本地没有该礼物时，用类型为 2 的礼物代替
                gift = new Gift();
                gift.setType(2);
            }
        }

        // 类型为 4 或 5 的礼物不交给动画引擎
        if (gift.getType() == 4
                || gift.getType() == 5) {
            return;
        }

        Room room = roomPresenter.getRoom();
        // When no room is loaded yet, the owner is passed as null.
        LiveGiftMessage msg = LiveMessageConverter.convertGiftMessage(giftMessage, gift,
                room == null ? null : room.getOwner());
        if (msg != null) {
            LiveCocos2dEngine.getInstance().dispatchGiftMessage(msg);
        }
    }

    @Override
    public void showDoodleGift(DoodleGiftMessage message) {
        if (!attached) {
            return;
        }

        LiveDoodleMessage msg = LiveMessageConverter.convertDoodleMessage(message);
        if (msg != null) {
            LiveCocos2dEngine.getInstance().dispatchGestureMessage(msg);
        }

        // Tickets are added even when the doodle could not be converted.
        if (fanTicketListener != null) {
            fanTicketListener.addFanTickets(message.getFanTicketCount());
        }
    }

    @Override
    public void showRedPacket(RedPacketMessage message) {
        if (!attached) {
            return;
        }

        // The field keeps only the most recent dialog, and onDestroy dismisses it if it is still
        // showing.
        redPacketDialog = new RedPacketDialog(context, message, roomPresenter.getRoomId());
        redPacketDialog.show();
    }

    private void checkHotUpdate() {
        // The whole check is skipped when offline or when the engine is not valid, so no version
        // query is sent.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        if (!LiveCocos2dEngine.getInstance().isValid()) {
            return;
        }

        // Resources are reloaded first, so the version read next reflects the reloaded resources.
        LiveCocos2dEngine.getInstance().reloadResource();
        int localVersion = LiveCocos2dEngine.getInstance().getResourceVersion();

        // The local version is saved as a JSON object such as {"version":3}. The same number is
        // sent as a string to the presenter, whose answer arrives in showGiftVersionInfo.
        JSONObject object = new JSONObject();
        object.put("version", localVersion);
        GiftUpdateUtils.saveLocalGiftVersionInfo(context, object.toJSONString());
        roomPresenter.queryGiftVersion("" + localVersion);

        LiveSDKContext.inst().getMobClick().onEvent(context, "hot_update_start", "start",
                CurrentUserManager.getInstance().getUserId(), localVersion);
    }

    @Override
    public void showGiftVersionInfo(GiftVersionInfo versionInfo) {
        if (!attached || versionInfo == null) {
            return;
        }

        // The server's version info is saved before the service starts. Any exception from
        // startService is printed rather than passed to the caller.
        GiftUpdateUtils.saveGiftVersionInfo(context, versionInfo);
        try {
            context.startService(new Intent(context, GiftHotUpdateService.class));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e1) {

    }

    /**
     * A red packet waits in the presenter's queue while the host's login dialog is up (the host
     * answers that as canShowFanTickets); signing in (LoginEvent) retries the queue.
     */
    @Override
    public boolean isRedPacketBusy() {
        return canShowFanTickets();
    }

    public boolean canShowFanTickets() {
        // A missing listener counts as false.
        if (fanTicketListener != null && fanTicketListener.canShowFanTickets()) {
            return true;
        }

        return false;
    }

    /**
     * The host's context, for DiggReportTask's like event (null once detached).
     */
    Context getContext() {
        return context;
    }

    final boolean isRoomAvailable() {
        // DiggReportTask checks this before it reports likes.
        return attached && roomPresenter.getRoom() != null;
    }

    public void onEvent(InteractEvent event) {
        // Only player-count changes with an Integer payload update the flag: a count of 2 turns
        // like animations off and 0 turns them back on. Any other event leaves the flag unchanged.
        if (event.what == InteractEvent.WHAT_PLAYER_NUMBER_CHANGED) {
            if (event.object != null && event.object instanceof Integer) {
                interactionActive = (Integer) event.object > 0;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the attach and the register done in onViewCreated, then closes a red packet
        // dialog that is still open.
        roomPresenter.detachView();
        EventBus.getDefault().unregister(this);

        if (redPacketDialog != null && redPacketDialog.isShowing()) {
            redPacketDialog.dismiss();
        }
    }
}
