package com.ss.android.essay.module_live.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.module.ad.AdInstallManager;
import com.ss.android.essay.module.web.IESBrowserActivity;
import com.ss.android.essay.module_live.LivePluginsOnPhone;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.view.LiveFeedFragment;
import com.ss.android.essay.module_live.service.LiveServiceImpl;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.broadcast.LiveBroadcastManager;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.android.ugc.live.core.ui.chatroom.EssayLiveActivity;
import com.ss.android.ugc.live.core.ui.share.dialog.ShareDialog2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;

/**
 * The live channel on the home tab (the fragment the main screen gets from the live feed bridge)
 * lists the rooms live on the server; a tap on a room's cell goes to the room's entry, which loads
 * the live plug-ins' native libraries (stand-ins on java.library.path) and opens the room screen,
 * whose share button shows the room's share sheet (the app's ShareDialog2, handed to the live SDK).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelTest {
    /** The essay app's data, which the channel reads (the current activity, the visible feed). */
    static class EssayTestAppData extends EssayAppData {
        EssayTestAppData(BaseAppData plain) {
            super(plain.getAppContext(), "/sdcard/essay", "");
        }

        static BaseAppData swapIn(BaseAppData appData) {
            BaseAppData held = mInstance;
            mInstance = appData;
            return held;
        }

        @Override
        public void attachDeeplink(String url, long id, String extra, String tag, int type) {
        }

        @Override
        public void onAppQuit() {
        }

        @Override
        public void onAccountRefresh(boolean success, int tipType) {
        }
    }

    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    private BaseAppData held;
    private boolean mobileBefore;
    private Room roomBefore;
    private ActivityController<FragmentActivity> host;
    private ActivityController<EssayLiveActivity> room;
    private LivePluginsOnPhone plugins;

    /** The process's live settings (the app's, once made), put back after the test. */
    private LiveSettingsManager heldLiveSettings;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        held = EssayTestAppData.swapIn(new EssayTestAppData(TestAppData.install()));
        Fresco.initialize(RuntimeEnvironment.getApplication());
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        LiveSdkManager.setLoginHelper2((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                }));
        LiveSdkManager.initialize(BaseAppData.inst().getAppContext());
        heldLiveSettings = org.robolectric.util.ReflectionHelpers.getStaticField(LiveSettingsManager.class, "sInstance");
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
        mobileBefore = SharePrefCache.inst().canPlayInMobile();
        SharePrefCache.inst().setCanPlayInMobile(false);
        // no room held from before (an earlier test's room would make the entry ask to switch)
        roomBefore = RoomHolder.getInstance().getRoom();
        RoomHolder.getInstance().setRoom(null);
    }

    @After
    public void tearDown() throws Exception {
        if (heldLiveSettings != null) {
            org.robolectric.util.ReflectionHelpers.setStaticField(LiveSettingsManager.class, "sInstance", heldLiveSettings);
        }
        if (room != null) {
            room.stop().destroy();
        }
        if (host != null) {
            host.pause().stop().destroy();
        }
        RoomHolder.getInstance().setRoom(roomBefore);
        if (plugins != null) {
            plugins.restore();
        }
        // the entry pauses ad installs while a room is entered; the room screen's leaving lifts it
        AdInstallManager.getInstance(RuntimeEnvironment.getApplication()).removePauseFlag(4);
        SharePrefCache.inst().setCanPlayInMobile(mobileBefore);
        EssayTestAppData.swapIn(held);
        CookieHandler.setDefault(cookiesBefore);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    /** Alice goes live (as the start-live page opens a room); the phone holds the live plug-ins. */
    private Room aliceGoesLive() throws Exception {
        plugins = LivePluginsOnPhone.install();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
        return ChatRoomApi.createRoom("Jokes live", false, "", 0);
    }

    /** The channel as the main screen's pager shows it, once its feed (the server's banners over its rooms) is in. */
    private RecyclerView openTheChannel() {
        // the main screen's pager: the live category's fragment from the bridge, with its arguments
        LiveFeedFragment channel = (LiveFeedFragment) new LiveServiceImpl().createFragment();
        Bundle args = new Bundle();
        args.putInt("mix_type", 6);
        args.putLong("refresh_interval", 0);
        args.putInt("preload_num", 0);
        channel.setArguments(args);
        host = Robolectric.buildActivity(FragmentActivity.class).create();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, channel, "live").commitNow();
        host.start().resume().visible();
        // the app's data keeps the resumed activity (AppData.onActivityResumed)
        BaseAppData.inst().mActivityRef = new WeakReference<>(host.get());
        channel.onPrimaryPageSet();

        RecyclerView list = (RecyclerView) channel.getView().findViewById(R.id.recycler_view);
        long deadline = System.currentTimeMillis() + 20000;
        while (list.getChildCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // the seed's one channel banner, then the room
        assertEquals(2, list.getChildCount());
        return list;
    }

    /** The channel's one room tapped on mobile data, agreed; what that starts. */
    private Intent tapTheRoomInTheChannel() throws Exception {
        RecyclerView list = openTheChannel();
        TextView name = (TextView) list.getChildAt(1).findViewById(R.id.tv_user_name);
        assertEquals("Jokes live", name.getText().toString());

        // on mobile data (the test device's network) the cell asks first; agreeing is kept
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharePrefCache.inst().canPlayInMobile());
        return shadowOf(host.get()).getNextStartedActivity();
    }

    @Test
    public void theChannelListsTheOpenRoomAndATapOpensTheRoom() throws Exception {
        Room opened = aliceGoesLive();
        Intent started = tapTheRoomInTheChannel();

        // the room's entry loads the plug-ins' libraries and opens the room screen on that room
        assertNotNull(started);
        assertEquals(EssayLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(opened.getId(), started.getLongExtra("com.ss.android.ugc.live.intent.extra.ROOM_ID", 0));
        assertTrue(LiveBroadcastManager.getInstance().isMirrored());
        room = Robolectric.buildActivity(EssayLiveActivity.class, started).create().start();
        assertEquals(opened.getId(), RoomHolder.getInstance().getRoom().getId());
        assertNotNull(room.get().getSupportFragmentManager().findFragmentByTag("live_interaction"));
    }

    @Test
    public void theChannelShowsTheServersBannerAndATapOpensItsPage() throws Exception {
        aliceGoesLive();
        RecyclerView list = openTheChannel();

        // the banner row over the rooms pages through the server's banners, each a picture
        ViewPager pager = (ViewPager) list.getChildAt(0).findViewById(R.id.viewpager);
        assertNotNull(pager);
        assertEquals(1, pager.getAdapter().getCount());
        View picture = pager.getChildAt(0).findViewById(R.id.image);
        picture.performClick();

        // the banner's page opens in the app's web screen, under its title
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(IESBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.example/live/jokes_go_live", opened.getDataString());
        assertEquals("Jokes go live", opened.getStringExtra("title"));
    }

    @Test
    public void aChannelWhoseViewIsDroppedDuringARefreshLoadsAgainWhenShown() throws Exception {
        aliceGoesLive();
        openTheChannel();
        LiveFeedFragment channel = (LiveFeedFragment) host.get().getSupportFragmentManager().findFragmentByTag("live");
        // a pull to refresh, and the pager drops the page's view before the answer is in
        channel.onRefresh("refresh_pulldown");
        host.get().getSupportFragmentManager().beginTransaction().detach(channel).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().attach(channel).commitNow();

        RecyclerView list = (RecyclerView) channel.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void theRoomsShareButtonShowsTheShareSheet() throws Exception {
        aliceGoesLive();
        room = Robolectric.buildActivity(EssayLiveActivity.class, tapTheRoomInTheChannel()).create().start();
        shadowOf(Looper.getMainLooper()).idle();

        // the room's toolbar (in the interaction layer over the stream)
        room.get().getSupportFragmentManager().findFragmentByTag("live_interaction").getView()
                .findViewById(com.ss.android.ies.live.sdk.R.id.share_btn).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(sheet), sheet instanceof ShareDialog2);
        assertTrue(sheet.isShowing());
    }
}
