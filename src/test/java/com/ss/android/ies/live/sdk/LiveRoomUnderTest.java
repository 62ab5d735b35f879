package com.ss.android.ies.live.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_live.support.AppUtils;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.MobClick;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.business.FetchMessageManager;
import com.ss.android.ies.live.sdk.chatroom.interaction.LivePlayActivity;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.follow.FollowPresenterFactory;
import com.ss.android.ies.live.sdk.profile.ProfileManager;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.adapter.ProfileAdapter;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the live-room tests run on: the local server with the HTTP layer pointed at it, cookies kept
 * as the app keeps them, and the live SDK's context (set once per process, as the app sets it) with
 * what the host hands it: an event reporter that records what the SDK reports ({@link #events}), a
 * login bridge answering for {@link #signedIn}, the follow presenters and the profile manager.
 * stop() leaves the room it opened and puts back what the process held before.
 */
public final class LiveRoomUnderTest {
    /** What the SDK reported, as "label:tag" (the event's name where it has none). */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** The user the SDK's login bridge answers for (0: nobody signed in). */
    public volatile long signedIn;

    private LocalServer server;
    private String heldServer;
    private CookieHandler heldCookies;
    private MobClick heldMobClick;
    private LiveEventListener2 heldLoginHelper;
    private FollowPresenterFactory heldFollowPresenters;
    private ProfileManager heldProfileManager;
    private AppUtils heldAppUtils;
    private Class heldBrowserActivity;
    private LiveSettingsManager heldSettings;
    private User heldCurrentUser;
    private boolean accountSignedIn;
    private boolean fromTheApp;
    private LiveEventListener2 heldAppLoginHelper;
    private ActivityController<LivePlayActivity> play;
    private boolean playResumed;

    private LiveRoomUnderTest(long signedIn) {
        this.signedIn = signedIn;
    }

    /** The SDK's context as the live module sets it up, with this test's hand-ins. */
    public static LiveRoomUnderTest start(long signedIn) throws Exception {
        LiveRoomUnderTest room = new LiveRoomUnderTest(signedIn);
        room.pointAtServer();
        // the SDK context is set once per process, as the app sets it at start-up
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "", 1));
        LiveSDKContext sdk = LiveSDKContext.inst();
        room.hold(sdk);
        sdk.setMobClick(room.recorder());
        sdk.setLoginHelper(room.loginBridge());
        sdk.setFollowPresenterFactory(new FollowPresenterFactory());
        // as the app's live start-up (LiveSdkManager) injects it
        sdk.setProfileManager(new ProfileAdapter());
        sdk.init();
        sdk.initGiftResources(RuntimeEnvironment.getApplication());
        // the live settings as kept on the phone (none fetched yet: their defaults)
        LiveSettingsManager settings = new LiveSettingsManager(RuntimeEnvironment.getApplication());
        settings.loadFromPrefs();
        LiveSettingsManager.setInstance(settings);
        return room;
    }

    /**
     * The live SDK started as the app starts it (LiveSdkManager, once per process); the SDK's login
     * bridge is this test's, also where an earlier start handed another.
     */
    public static LiveRoomUnderTest startAsTheApp(long signedIn) throws Exception {
        LiveRoomUnderTest room = new LiveRoomUnderTest(signedIn);
        room.pointAtServer();
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        room.heldAppLoginHelper = ReflectionHelpers.getStaticField(LiveSdkManager.class, "loginHelper");
        room.fromTheApp = true;
        LiveEventListener2 bridge = room.loginBridge();
        LiveSdkManager.setLoginHelper2(bridge);
        LiveSdkManager.initialize(TestAppData.install().getAppContext());
        room.hold(LiveSDKContext.inst());
        LiveSDKContext.inst().setLoginHelper(bridge);
        return room;
    }

    private void pointAtServer() throws Exception {
        server = new LocalServer().start(0);
        heldServer = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        heldCookies = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    private void hold(LiveSDKContext sdk) {
        heldMobClick = sdk.getMobClick();
        heldLoginHelper = sdk.getLoginHelper();
        heldFollowPresenters = sdk.getFollowPresenterFactory();
        heldProfileManager = sdk.getProfileManager();
        heldAppUtils = sdk.getAppUtils();
        heldBrowserActivity = sdk.getBrowserActivity();
        heldSettings = ReflectionHelpers.getStaticField(LiveSettingsManager.class, "sInstance");
        heldCurrentUser = ReflectionHelpers.getField(CurrentUserManager.getInstance(), "user");
    }

    private MobClick recorder() {
        return (MobClick) Proxy.newProxyInstance(MobClick.class.getClassLoader(), new Class<?>[]{MobClick.class},
                (proxy, method, args) -> {
                    if (method.isDefault()) {
                        return MethodHandles.privateLookupIn(MobClick.class, MethodHandles.lookup())
                                .unreflectSpecial(method, MobClick.class).bindTo(proxy).invokeWithArguments(args);
                    }
                    events.add(args != null && args.length > 2 ? args[1] + ":" + args[2] : method.getName());
                    return null;
                });
    }

    private LiveEventListener2 loginBridge() {
        return (LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.valueOf(signedIn > 0) : type == long.class ? signedIn
                            : type == int.class ? 0 : null;
                });
    }

    /** The local server the SDK is pointed at. */
    public LocalServer server() {
        return server;
    }

    /** Signs a seeded user in at the local server (its session cookie is kept). */
    public static void login(String mobile, String password) throws Exception {
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("password", password)));
    }

    /** Alice (101), the anchor most tests watch, signs in at the server and opens a live room there (she stays signed in). */
    public static Room alicesRoom() throws Exception {
        login("13800000001", "alice-pass");
        return ChatRoomApi.createRoom(null, false, "", 0);
    }

    /** Alice's room (alicesRoom), with these diamonds in her purse at the server to pay for what she sends there. */
    public Room alicesRoomWith(long diamonds) throws Exception {
        Room room = alicesRoom();
        diamonds().put(101L, diamonds);
        return room;
    }

    /** A zip archive of one file (a gift package as the server hands it out). */
    public static byte[] zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The app's own account signed in as this user (stop() signs it out again). */
    public void signInAccount(long userId) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", userId).commit();
        AccountManager.getInstance().init(app);
        accountSignedIn = true;
    }

    /** Drives the main looper until done holds (at most 20 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The row view at this position, the list laid out on a phone-sized screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The server stand-in's diamond purses (kept for its own package's tests; recharges stay
     * unpaid, so nothing else can fill one).
     */
    public Map<Long, Long> diamonds() throws Exception {
        return diamondsAt(server);
    }

    /** The diamond purses of this server stand-in (as diamonds() gives this test's). */
    @SuppressWarnings("unchecked")
    public static Map<Long, Long> diamondsAt(LocalServer server) throws Exception {
        Object held = storeOf(server);
        Field purses = held.getClass().getDeclaredField("diamonds");
        purses.setAccessible(true);
        return (Map<Long, Long>) purses.get(held);
    }

    /** The server stand-in holds this gift animation package (a zip) at this version. */
    public void giftPackage(int version, byte[] zip) throws Exception {
        Object held = storeOf(server);
        Method put = held.getClass().getDeclaredMethod("putFile", String.class, String.class, byte[].class);
        put.setAccessible(true);
        String uri = (String) put.invoke(held, "gift", "application/zip", zip);
        Method add = held.getClass().getDeclaredMethod("addGiftPackage", int.class, String.class);
        add.setAccessible(true);
        add.invoke(held, version, uri);
    }

    private static Object storeOf(LocalServer server) throws Exception {
        Method store = LocalServer.class.getDeclaredMethod("store");
        store.setAccessible(true);
        return store.invoke(server);
    }

    /** Opens the room as the app does (startLivePlay) and returns its interaction layer's view. */
    public View openRoom(Room room) {
        Activity host = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        Bundle extras = new Bundle();
        extras.putString("enter_live_source", "feed");
        LiveSDKContext.inst().startLivePlay(host, room, extras);
        Intent started = shadowOf(host).getNextStartedActivity();
        play = Robolectric.buildActivity(LivePlayActivity.class, started).setup();
        playResumed = true;
        return play.get().getSupportFragmentManager().findFragmentByTag("live_interaction").getView();
    }

    /** The room's screen opened by openRoom (or the test's own, handed in to be closed at stop()). */
    public LivePlayActivity playing() {
        return play.get();
    }

    /** A room screen the test built itself (created and started, not resumed), left at stop(). */
    public void opened(ActivityController<LivePlayActivity> screen) {
        play = screen;
        playResumed = false;
    }

    public void stop() {
        if (play != null) {
            if (playResumed) {
                play.pause();
            }
            play.stop().destroy();
        }
        FetchMessageManager.getInstance().stop();
        FetchMessageManager.getInstance().reset();
        RoomHolder.getInstance().setRoom(null);
        // the effects engine singleton goes back to not started, as other tests find it
        ReflectionHelpers.setField(LiveCocos2dEngine.getInstance(), "isInited", false);
        LiveSDKContext sdk = LiveSDKContext.inst();
        sdk.setMobClick(heldMobClick);
        sdk.setLoginHelper(heldLoginHelper);
        sdk.setFollowPresenterFactory(heldFollowPresenters);
        sdk.setProfileManager(heldProfileManager);
        sdk.setIAppUtils(heldAppUtils);
        sdk.setBrowserActivity(heldBrowserActivity);
        ReflectionHelpers.setStaticField(LiveSettingsManager.class, "sInstance", heldSettings);
        if (fromTheApp) {
            ReflectionHelpers.setStaticField(LiveSdkManager.class, "loginHelper", heldAppLoginHelper);
        }
        ReflectionHelpers.setField(CurrentUserManager.getInstance(), "user", heldCurrentUser);
        if (accountSignedIn) {
            Context app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                    .putBoolean("is_login", false).putLong("user_id", 0L).commit();
            AccountManager.getInstance().init(app);
        }
        if (heldServer == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, heldServer);
        }
        CookieHandler.setDefault(heldCookies);
        server.stop();
    }
}
