package com.ss.android.ies.live.sdk.chatroom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.MobClick;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.business.FetchMessageManager;
import com.ss.android.ies.live.sdk.chatroom.interaction.LivePlayActivity;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.follow.FollowPresenterFactory;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.ss.android.ugc.live.core.ui.adapter.ProfileAdapter;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;
import com.ss.android.ies.live.sdk.gift.dialog.GiftDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Gifts in a room: the gift panel and the one-tap gift, paid for in the viewer's diamonds. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    private ActivityController<LivePlayActivity> play;
    private int diamondsBefore;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        diamondsBefore = WalletManager.getInstance().getDiamond();
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // the SDK context is set once per process, as the app sets it at start-up
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "", 1));
        LiveSDKContext sdk = LiveSDKContext.inst();
        sdk.setMobClick((MobClick) Proxy.newProxyInstance(MobClick.class.getClassLoader(), new Class<?>[]{MobClick.class},
                (proxy, method, args) -> {
                    if (method.isDefault()) {
                        return java.lang.invoke.MethodHandles.privateLookupIn(MobClick.class, java.lang.invoke.MethodHandles.lookup())
                                .unreflectSpecial(method, MobClick.class).bindTo(proxy).invokeWithArguments(args);
                    }
                    events.add(args != null && args.length > 2 ? args[1] + ":" + args[2] : method.getName());
                    return null;
                }));
        // Bob (102) is signed in
        sdk.setLoginHelper((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == long.class ? 102L : type == int.class ? 0 : null;
                }));
        sdk.setFollowPresenterFactory(new FollowPresenterFactory());
        sdk.setProfileManager(new ProfileAdapter());
        sdk.init();
        sdk.initGiftResources(RuntimeEnvironment.getApplication());
        LiveSettingsManager settings = new LiveSettingsManager(RuntimeEnvironment.getApplication());
        settings.loadFromPrefs();
        LiveSettingsManager.setInstance(settings);
    }

    @After
    public void tearDown() {
        if (play != null) {
            play.pause().stop().destroy();
        }
        FetchMessageManager.getInstance().stop();
        FetchMessageManager.getInstance().reset();
        RoomHolder.getInstance().setRoom(null);
        // the wallet's balance, which a sent gift sets from the server's answer
        WalletManager.getInstance().setDiamond(diamondsBefore);
        // the effects engine singleton goes back to not started, as other tests find it
        try {
            Field inited = LiveCocos2dEngine.class.getDeclaredField("isInited");
            inited.setAccessible(true);
            inited.setBoolean(LiveCocos2dEngine.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // the "don't ask again" choice is kept by the SDK's preferences singleton
        SharePrefCache.inst().setFastGiftHideConfirmGift(0);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        CookieHandler.setDefault(cookiesBefore);
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The server stand-in's diamond purses (kept for its own package's tests; recharges stay
     * unpaid, so nothing else can fill one).
     */
    @SuppressWarnings("unchecked")
    private Map<Long, Long> diamonds() throws Exception {
        Method store = LocalServer.class.getDeclaredMethod("store");
        store.setAccessible(true);
        Object held = store.invoke(server);
        Field purses = held.getClass().getDeclaredField("diamonds");
        purses.setAccessible(true);
        return (Map<Long, Long>) purses.get(held);
    }

    private static void login(String mobile, String password) throws Exception {
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("password", password)));
    }

    /** Opens the room as the app does (startLivePlay) and returns its interaction layer's view. */
    private View openRoom(Room room) {
        Activity host = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        Bundle extras = new Bundle();
        extras.putString("enter_live_source", "feed");
        LiveSDKContext.inst().startLivePlay(host, room, extras);
        Intent started = shadowOf(host).getNextStartedActivity();
        play = Robolectric.buildActivity(LivePlayActivity.class, started).setup();
        return play.get().getSupportFragmentManager().findFragmentByTag("live_interaction").getView();
    }

    @Test
    public void aGiftSentFromThePanelIsPaidForInTheViewersDiamonds() throws Exception {
        login("13800000001", "alice-pass");
        Room room = ChatRoomApi.createRoom(null, false, "", 0);
        login("13800000002", "bob-pass");
        Map<Long, Long> purses = diamonds();
        purses.put(102L, 150L);
        // as the app's live entry starts the gift effects engine before a room (its native library is a stand-in)
        LiveSDKContext.inst().initLiveEngine();
        View layer = openRoom(room);

        // Bob opens the gift panel from the room's toolbar and sends the rocket (100 diamonds)
        layer.findViewById(R.id.gift_or_reverse_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(panel), panel instanceof GiftDialog && panel.isShowing());
        RecyclerView gifts = panel.findViewById(R.id.recycler_view);
        waitFor(() -> gifts.getAdapter().getItemCount() >= 2);
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 1920);
        gifts.findViewHolderForAdapterPosition(1).itemView.performClick();
        panel.findViewById(R.id.send).performClick();
        waitFor(() -> purses.get(102L) == 50L);
        assertEquals(Long.valueOf(50), purses.get(102L));

        // the panel's balance is what the server says is left
        waitFor(() -> WalletManager.getInstance().getDiamond() == 50);
        assertEquals(50, WalletManager.getInstance().getDiamond());
        panel.dismiss();
    }

    @Test
    public void theOneTapGiftAsksOnceThenSendsOnEachTap() throws Exception {
        login("13800000001", "alice-pass");
        Room room = ChatRoomApi.createRoom(null, false, "", 0);
        login("13800000002", "bob-pass");
        Map<Long, Long> purses = diamonds();
        purses.put(102L, 5L);

        // Bob opens Alice's room as the app does; the room's gift list names the flower (1 diamond) as its one-tap gift
        View layer = openRoom(room);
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
        assertTrue(events.toString(), events.contains("click_alert:confirm"));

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
}
