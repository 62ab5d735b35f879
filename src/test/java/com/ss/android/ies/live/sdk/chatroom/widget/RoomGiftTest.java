package com.ss.android.ies.live.sdk.chatroom.widget;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.alicesRoom;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.login;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.gift.GiftHotUpdateService;
import com.ss.android.ies.live.sdk.gift.api.GiftApiImpl;
import com.ss.android.ies.live.sdk.gift.dialog.GiftDialog;
import com.ss.android.ies.live.sdk.helper.GiftUpdateUtils;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;
import com.ss.ugc.live.cocos2dx.model.LiveGiftMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gifts in a room: the gift panel and the one-tap gift, paid for in the viewer's diamonds; a gift
 * sent in the room handed to the effects engine to animate; a newer gift package fetched as the
 * room opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {
    private LiveRoomUnderTest live;
    private int diamondsBefore;
    private LiveCocos2dEngine engineBefore;

    @Before
    public void setUp() throws Exception {
        diamondsBefore = WalletManager.getInstance().getDiamond();
        engineBefore = ReflectionHelpers.getStaticField(LiveCocos2dEngine.class, "sInstance");
        // Bob (102) is signed in
        live = LiveRoomUnderTest.start(102);
    }

    @After
    public void tearDown() {
        live.stop();
        // the effects engine the process held (a test may hand the room its own)
        ReflectionHelpers.setStaticField(LiveCocos2dEngine.class, "sInstance", engineBefore);
        // the wallet's balance, which a sent gift sets from the server's answer
        WalletManager.getInstance().setDiamond(diamondsBefore);
        // the "don't ask again" choice is kept by the SDK's preferences singleton
        SharePrefCache.inst().setFastGiftHideConfirmGift(0);
    }

    /** The effects engine as the room finds it (its library the stand-in), noting the gift animations handed to it. */
    private static final class NotingEngine extends LiveCocos2dEngine {
        final List<LiveGiftMessage> gifts = new CopyOnWriteArrayList<>();

        @Override
        public void dispatchGiftMessage(LiveGiftMessage message) {
            gifts.add(message);
            super.dispatchGiftMessage(message);
        }
    }

    @Test
    public void aGiftSentInTheRoomIsHandedToTheEffectsEngineToAnimate() throws Exception {
        // Alice, with 100 diamonds at the server, sends a rocket in her room
        Room room = live.alicesRoomWith(100);
        new GiftApiImpl().sendGift(room.getId(), 2);
        login("13800000002", "bob-pass");
        // Bob's profile, as the app fetches it after signing in (the room drops the current user's own messages)
        CurrentUserManager.getInstance().refreshCurrentUser();
        waitFor(() -> CurrentUserManager.getInstance().getUser().getId() == 102);
        NotingEngine engine = new NotingEngine();
        ReflectionHelpers.setStaticField(LiveCocos2dEngine.class, "sInstance", engine);
        // the app's live entry starts the engine before a room: it reports itself running
        LiveSDKContext.inst().initLiveEngine();
        assertTrue(engine.isValid());

        // Bob watches: the polled gift goes through the room's message queue to the engine (its
        // cache of ids handed on, kept by the process, starts empty as in a fresh app)
        MessageDispatcher.getInstance().clearMessages();
        live.openRoom(room);
        waitFor(() -> !engine.gifts.isEmpty());
        assertEquals(1, engine.gifts.size());
        assertTrue(engine.gifts.get(0).getHandle() != 0);
    }

    @Test
    public void aNewerGiftPackageAtTheServerIsFetchedAsTheRoomOpens() throws Exception {
        Room room = alicesRoom();
        login("13800000002", "bob-pass");
        // the server holds gift package 3; the phone is on Wi-Fi (the update downloads only there or on 4G)
        live.giftPackage(3, LiveRoomUnderTest.zipOf("gift_3/config.json", "{\"id\": 3}"));
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LiveSDKContext.inst().initLiveEngine();

        // the room tells the server the engine's package version and starts the update for the newer one
        live.openRoom(room);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GiftHotUpdateService.class.getName(), started.getComponent().getClassName());
        assertTrue(live.events.toString(), live.events.contains("hot_update_start:start"));

        // the update, started as the system starts it, downloads package 3 from the server and unpacks it
        ServiceController<GiftHotUpdateService> update =
                Robolectric.buildService(GiftHotUpdateService.class, started).create().startCommand(0, 1);
        waitFor(() -> GiftUpdateUtils.getLocalGiftVersionInfo(app).getIntValue("version") == 3);
        update.destroy();
        assertEquals(3, GiftUpdateUtils.getLocalGiftVersionInfo(app).getIntValue("version"));
        assertTrue(new File(GiftUpdateUtils.getHotUpdateDir(app), "gift_3/config.json").exists());
    }

    @Test
    public void aGiftSentFromThePanelIsPaidForInTheViewersDiamonds() throws Exception {
        Room room = alicesRoom();
        login("13800000002", "bob-pass");
        Map<Long, Long> purses = live.diamonds();
        purses.put(102L, 150L);
        // as the app's live entry starts the gift effects engine before a room (its native library is a stand-in)
        LiveSDKContext.inst().initLiveEngine();
        View layer = live.openRoom(room);

        // Bob opens the gift panel from the room's toolbar and sends the rocket (100 diamonds)
        layer.findViewById(R.id.gift_or_reverse_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(panel), panel instanceof GiftDialog && panel.isShowing());
        RecyclerView gifts = panel.findViewById(R.id.recycler_view);
        waitFor(() -> gifts.getAdapter().getItemCount() >= 2);
        // the wallet, loaded from the server as the room and the panel open: each load answered
        // before the send (a late answer would put back the balance before the send over the one after)
        java.util.concurrent.ThreadPoolExecutor tasks = ReflectionHelpers.getField(com.bytedance.ies.util.thread.TaskManager.inst(), "mExecutor");
        waitFor(() -> WalletManager.getInstance().getDiamond() == 150 && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tasks.getActiveCount());
        assertEquals(150, WalletManager.getInstance().getDiamond());
        LiveRoomUnderTest.row(gifts, 1).performClick();
        panel.findViewById(R.id.send).performClick();
        waitFor(() -> purses.get(102L) == 50L);
        assertEquals(Long.valueOf(50), purses.get(102L));

        // the panel's balance is what the server says is left
        waitFor(() -> WalletManager.getInstance().getDiamond() == 50);
        assertEquals(50, WalletManager.getInstance().getDiamond());
        panel.dismiss();
    }

    @Test
    public void aGiftBeyondTheViewersDiamondsIsRefusedAndThePanelOffersARecharge() throws Exception {
        Room room = alicesRoom();
        // Bob's purse at the server is empty
        login("13800000002", "bob-pass");
        View layer = live.openRoom(room);

        // he picks the rocket (100 diamonds) in the room's gift panel and sends it
        layer.findViewById(R.id.gift_or_reverse_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView gifts = panel.findViewById(R.id.recycler_view);
        waitFor(() -> gifts.getAdapter().getItemCount() >= 2);
        LiveRoomUnderTest.row(gifts, 1).performClick();
        panel.findViewById(R.id.send).performClick();

        // the server refuses it (not enough diamonds) and the panel offers a recharge
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(refused), refused instanceof AlertDialog && refused.isShowing());
        assertEquals(panel.getContext().getString(R.string.not_enough_diamond), shadowOf((AlertDialog) refused).getTitle().toString());
        assertTrue(live.events.toString(), live.events.contains("live_no_money_popup:show"));
        refused.dismiss();
        panel.dismiss();
    }

    @Test
    public void theOneTapGiftAsksOnceThenSendsOnEachTap() throws Exception {
        Room room = alicesRoom();
        login("13800000002", "bob-pass");
        Map<Long, Long> purses = live.diamonds();
        purses.put(102L, 5L);

        // Bob opens Alice's room as the app does; the room's gift list names the flower (1 diamond) as its one-tap gift
        View layer = live.openRoom(room);
        FastGiftView button = layer.findViewById(R.id.live_fast_gift);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, button.getVisibility());

        // the first tap asks; Bob ticks "don't ask again" and confirms
        button.performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(asked), asked instanceof AlertDialog && asked.isShowing());
        assertTrue(shadowOf((AlertDialog) asked).getMessage().toString().contains("Flower"));
        button.alertCheckBox.setChecked(true);
        ((AlertDialog) asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> purses.get(102L) == 4L);
        assertEquals(Long.valueOf(4), purses.get(102L));
        assertTrue(live.events.toString(), live.events.contains("click_alert:confirm"));

        // the next tap pulses the button and sends at once
        waitFor(() -> !button.fastGiftHelper.isSending());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> purses.get(102L) == 3L);
        assertEquals(Long.valueOf(3), purses.get(102L));
        // the send's answer is handled before the room closes
        waitFor(() -> !button.fastGiftHelper.isSending());
        // nothing asked this time
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aOneTapGiftAnsweredWhileTheButtonIsAwayDoesNotBlockTheNextTap() throws Exception {
        Room room = alicesRoom();
        login("13800000002", "bob-pass");
        Map<Long, Long> purses = live.diamonds();
        purses.put(102L, 5L);
        // Bob asked earlier not to be asked again for the flower (gift 1)
        SharePrefCache.inst().setFastGiftHideConfirmGift(1);
        View layer = live.openRoom(room);
        FastGiftView button = layer.findViewById(R.id.live_fast_gift);
        waitFor(() -> button.getVisibility() == View.VISIBLE);

        // he taps; the button leaves the window before the answer comes, and is back after it
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup parent = (ViewGroup) button.getParent();
        parent.removeView(button);
        waitFor(() -> purses.get(102L) == 4L);
        waitFor(() -> !button.fastGiftHelper.isSending());
        parent.addView(button);

        // the next tap sends again
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> purses.get(102L) == 3L);
        assertEquals(Long.valueOf(3), purses.get(102L));
        waitFor(() -> !button.fastGiftHelper.isSending());
    }
}
