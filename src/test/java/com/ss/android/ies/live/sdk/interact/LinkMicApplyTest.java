package com.ss.android.ies.live.sdk.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bytedance.frameworks.plugin.core.PluginManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.live.bridge.FaceModelProvider;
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
import com.ss.android.ies.live.sdk.chatroom.interaction.LivePlayActivity;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.follow.FollowPresenterFactory;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractPlayerHolder;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.websocket.MessageParser;
import com.ss.android.ies.live.sdk.websocket.WebSocketManager;
import com.ss.android.ugc.live.core.ui.adapter.ProfileAdapter;
import com.ss.android.websocket.internal.WsMessage;
import com.ss.android.websocket.ws.output.OutgoingMessage;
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
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/** A viewer asks to link with the anchor from the room's link-mic window; the anchor's list has the request. */
@RunWith(RobolectricTestRunner.class)
public class LinkMicApplyTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    private ActivityController<LivePlayActivity> play;
    private Boolean linkMicBefore;
    private Integer playerBefore;
    private User currentUserBefore;
    private LiveEventListener2 loginHelperBefore;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        linkMicBefore = InteractDataHolder.inst().getData();
        playerBefore = InteractPlayerHolder.inst().getData();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "", 1));
        LiveSDKContext sdk = LiveSDKContext.inst();
        sdk.setMobClick((MobClick) Proxy.newProxyInstance(MobClick.class.getClassLoader(), new Class<?>[]{MobClick.class},
                (proxy, method, args) -> {
                    if (method.isDefault()) {
                        return java.lang.invoke.MethodHandles.privateLookupIn(MobClick.class, java.lang.invoke.MethodHandles.lookup())
                                .unreflectSpecial(method, MobClick.class).bindTo(proxy).invokeWithArguments(args);
                    }
                    return null;
                }));
        loginHelperBefore = sdk.getLoginHelper();
        // Bob (102) is signed in
        sdk.setLoginHelper((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == long.class ? 102L : type == int.class ? 0 : null;
                }));
        sdk.setFollowPresenterFactory(new FollowPresenterFactory());
        sdk.setProfileManager(new ProfileAdapter());
        // the camera preview's face model, as the app's live start-up hands it
        sdk.setIAppUtils(new FaceModelProvider());
        sdk.init();
        // the SDK's current user as a fresh sign-in finds it (none stored: the login helper's, Bob)
        currentUserBefore = CurrentUserManager.getInstance().getUser();
        User none = new User();
        none.setId(-1L);
        ReflectionHelpers.setField(CurrentUserManager.getInstance(), "user", none);
        sdk.initGiftResources(RuntimeEnvironment.getApplication());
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
        if (RtcInteractManager.getInstance() != null) {
            RtcInteractManager.getInstance().stop();
        }
        RtcInteractManager.setInstance(null);
        ReflectionHelpers.setField(CurrentUserManager.getInstance(), "user", currentUserBefore);
        LiveSDKContext.inst().setLoginHelper(loginHelperBefore);
        InteractDataHolder.inst().reset();
        ReflectionHelpers.setField(InteractDataHolder.inst(), "mData", linkMicBefore);
        InteractPlayerHolder.inst().reset();
        ReflectionHelpers.setField(InteractPlayerHolder.inst(), "mData", playerBefore);
        ReflectionHelpers.setField(LiveCocos2dEngine.getInstance(), "isInited", false);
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

    private static void login(String mobile, String password) throws Exception {
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("password", password)));
    }

    /** The anchor's list of those who asked to link (link_status 1). */
    private static JSONArray applicants(long roomId) throws Exception {
        String reply = NetworkUtils.executeGet(0, "https://api.live.example/live/linkmic/" + roomId + "/list/?link_status=1");
        return JSON.parseObject(reply).getJSONArray("data");
    }

    /** Alice's room with link-mic on (the anchor's init reply: the link's id and access key). */
    private com.alibaba.fastjson.JSONObject linkMicOn;
    private long roomId;
    private View layer;

    /** Bob, in Alice's room with link-mic on, taps the apply window and applies from the panel. */
    private void bobAppliesFromTheRoom() throws Exception {
        // Alice goes live and turns link-mic on
        login("13800000001", "alice-pass");
        roomId = ChatRoomApi.createRoom(null, false, "", 0).getId();
        linkMicOn = JSON.parseObject(NetworkUtils.executeGet(0,
                "https://api.live.example/live/linkmic/" + roomId + "/init/?linkmic_vendor=1&linkmic_layout=1")).getJSONObject("data");

        // Bob opens her room as the live channel gives it
        login("13800000002", "bob-pass");
        Room room = ChatRoomApi.fetchRoom(roomId, 0);
        Activity host = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        // the live plug-in's capture library (the apply panel's camera preview), which the app's room
        // entry (LiveEntry.loadLiveLibs) loads before any room: the stand-in on java.library.path
        assertTrue(PluginManager.loadLibrary("com.ss.android.essay.live_so", "livestudio"));
        Bundle extras = new Bundle();
        extras.putString("enter_live_source", "feed");
        LiveSDKContext.inst().startLivePlay(host, room, extras);
        Intent started = shadowOf(host).getNextStartedActivity();
        play = Robolectric.buildActivity(LivePlayActivity.class, started).setup();
        layer = play.get().getSupportFragmentManager().findFragmentByTag("live_interaction").getView();
        waitFor(() -> layer.findViewById(R.id.interact_apply_window) != null
                && layer.findViewById(R.id.interact_apply_window).getVisibility() == View.VISIBLE);
        View apply = layer.findViewById(R.id.interact_apply_window);
        assertEquals(View.VISIBLE, apply.getVisibility());

        // he taps the link window: once the server lets him ask, the apply panel opens; he applies
        apply.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConnectionDialog);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(panel), panel instanceof ConnectionDialog && panel.isShowing());
        panel.findViewById(R.id.apply).performClick();
        waitFor(() -> InteractPlayerHolder.inst().getData() != null && InteractPlayerHolder.inst().getData() == 1);
        assertEquals(Integer.valueOf(1), InteractPlayerHolder.inst().getData());
    }

    @Test
    public void aViewerAsksToLinkFromTheRoomAndTheAnchorsListHasHim() throws Exception {
        bobAppliesFromTheRoom();

        // the anchor's list of applicants has Bob
        login("13800000001", "alice-pass");
        JSONArray asked = applicants(roomId);
        assertEquals(1, asked.size());
        assertEquals(102L, asked.getJSONObject(0).getJSONObject("user").getLongValue("id"));
    }

    /** A link-mic frame on the room's channel, handed on as the socket service hands on what the room's parser made of it. */
    private void roomChannelSays(int msgId, String extra) {
        byte[] payload = ("{\"common\":{\"method\":\"LinkMicMethod\",\"room_id\":" + roomId + ",\"msg_id\":" + msgId + "},"
                + "\"extra\":" + extra + "}").getBytes(StandardCharsets.UTF_8);
        Object parsed = new MessageParser().parse(new WsMessage("wss://live.example/ws", 1L, 32, "json", payload, null));
        WebSocketManager.getInstance().onEvent(new OutgoingMessage("wss://live.example/ws", payload, parsed));
    }

    /** The anchor does this to Bob's link (permit, kick_out) at the server, and the room's channel tells his room. */
    private void aliceDoes(String action, int type, int msgId) throws Exception {
        login("13800000001", "alice-pass");
        NetworkUtils.executeGet(0, "https://api.live.example/live/linkmic/" + roomId + "/" + action + "/?to_user_id=102");
        login("13800000002", "bob-pass");
        roomChannelSays(msgId, "{\"type\":" + type + ",\"user_id\":102,\"anchor_linkmic_id\":" + linkMicOn.getIntValue("linkmic_id")
                + ",\"access_key\":\"" + linkMicOn.getString("access_key") + "\"}");
    }

    @Test
    public void thePermittedViewerJoinsTheLinkOverTheSignallingAndTheMediaChannel() throws Exception {
        bobAppliesFromTheRoom();
        aliceDoes("permit", 2, 301);

        // his session signs in to the signalling and joins the room's channel: his window shows, the apply window goes
        shadowOf(Looper.getMainLooper()).idle();
        RtcInteractManager session = RtcInteractManager.getInstance();
        assertTrue(session.isStarted());
        assertEquals(Integer.valueOf(2), InteractPlayerHolder.inst().getData());
        assertEquals(View.GONE, layer.findViewById(R.id.interact_apply_window).getVisibility());
        ViewGroup windows = (ViewGroup) layer.findViewById(R.id.interact_wait_window).getParent();
        InteractConnectView mine = null;
        for (int i = 0; i < windows.getChildCount(); i++) {
            if (windows.getChildAt(i) instanceof InteractConnectView) {
                mine = (InteractConnectView) windows.getChildAt(i);
            }
        }
        assertEquals(102L, mine.getUserId());
        // three seconds on, the camera goes to the media channel under the anchor's key
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(session.isRunning());
    }

    @Test
    public void theAnchorEndsTheLinkAndTheViewerSeesHisShare() throws Exception {
        bobAppliesFromTheRoom();
        aliceDoes("permit", 2, 301);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(RtcInteractManager.getInstance().isRunning());

        aliceDoes("kick_out", 3, 302);
        shadowOf(Looper.getMainLooper()).idle();

        // his camera leaves the media channel, the apply window is back, and the settlement shows (the anchor keeps 0%)
        assertTrue(!RtcInteractManager.getInstance().isRunning());
        assertEquals(Integer.valueOf(0), InteractPlayerHolder.inst().getData());
        assertEquals(View.VISIBLE, layer.findViewById(R.id.interact_apply_window).getVisibility());
        Dialog settled = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(settled), settled instanceof android.app.AlertDialog && settled.isShowing());
        String said = shadowOf((android.app.AlertDialog) settled).getMessage().toString();
        assertTrue(said, said.startsWith("The anchor ended your link") && said.endsWith("100%"));
        ((android.app.AlertDialog) settled).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!settled.isShowing());
        login("13800000001", "alice-pass");
        assertEquals(0, applicants(roomId).size());
    }
}
