package com.ss.android.ies.live.sdk.chatroom.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.business.FetchMessageManager;
import com.ss.android.ies.live.sdk.gift.api.GiftApiImpl;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.follow.FollowPresenterFactory;
import com.ss.android.ugc.live.core.ui.adapter.ProfileAdapter;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The room's ranking of givers, opened from the audience count in the room. */
@RunWith(RobolectricTestRunner.class)
public class UserRankDialogTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    private ActivityController<LivePlayActivity> play;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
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
        // as the app's live entry starts the gift effects engine before a room (its native library is a stand-in)
        sdk.initLiveEngine();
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
        // the engine singleton goes back to not started, as other tests find it
        try {
            Field inited = LiveCocos2dEngine.class.getDeclaredField("isInited");
            inited.setAccessible(true);
            inited.setBoolean(LiveCocos2dEngine.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    private static String rowName(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        TextView name = rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.user_name);
        return name.getText().toString();
    }

    @Test
    public void theAudienceCountOpensTheRankingWithTheBiggestGiverFirst() throws Exception {
        login("13800000001", "alice-pass");
        Room room = ChatRoomApi.createRoom(null, false, "", 0);
        Map<Long, Long> purses = diamonds();
        purses.put(102L, 5L);
        purses.put(103L, 100L);
        // Bob gives a flower, Carol a rocket
        login("13800000002", "bob-pass");
        new GiftApiImpl().sendGift(room.getId(), 1);
        login("13800000003", "carol-pass");
        new GiftApiImpl().sendGift(room.getId(), 2);
        login("13800000002", "bob-pass");

        // Bob watches and taps the audience count
        Activity host = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        Bundle extras = new Bundle();
        extras.putString("enter_live_source", "feed");
        LiveSDKContext.inst().startLivePlay(host, room, extras);
        Intent started = shadowOf(host).getNextStartedActivity();
        play = Robolectric.buildActivity(LivePlayActivity.class, started).setup();
        View layer = play.get().getSupportFragmentManager().findFragmentByTag("live_interaction").getView();
        layer.findViewById(R.id.audience_count).performClick();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof UserRankDialog && shown.isShowing());
        RecyclerView rows = shown.findViewById(R.id.user_rank_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Carol", rowName(rows, 0));
        assertEquals("Bob", rowName(rows, 1));
        assertTrue(events.toString(), events.contains("click:audience_button"));
        shown.dismiss();
    }
}
