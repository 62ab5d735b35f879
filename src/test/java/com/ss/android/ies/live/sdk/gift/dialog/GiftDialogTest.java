package com.ss.android.ies.live.sdk.gift.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.MobClick;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.gift.mvp.GiftService;
import com.ss.android.ies.live.sdk.gift.mvp.IGiftView;
import com.ss.android.ies.live.sdk.gift.mvp.SendGiftFailException;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;

import com.ss.ugc.live.cocos2dx.LiveAnimateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The room's gift panel: gifts from the local server, a send the wallet cannot pay for. */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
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
                    events.add(method.getName() + " " + (args != null && args.length > 1 ? args[1] + ":" + args[2] : ""));
                    return null;
                }));
        sdk.init();
        sdk.initGiftResources(RuntimeEnvironment.getApplication());
        // as the app's live start-up (LiveSdkManager) sets them
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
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

    @Test
    public void aGiftTheWalletCannotPayForIsRefusedAndThePanelOffersARecharge() throws Exception {
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass")));
        Room room = new Room();
        room.setId(7);
        RoomHolder.getInstance().setRoom(room);
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().get();

        // as the room toolbar opens it, over the room's effect view
        GiftDialog dialog = new GiftDialog(activity, room, null, new LiveAnimateView(activity));
        dialog.show();
        // the panel lists the server's gifts (the seed has a flower and a rocket)
        waitFor(() -> dialog.adapter.getItemCount() >= 2);
        assertEquals(2, dialog.adapter.getItemCount());

        // the rocket costs 100 diamonds; the wallet holds none
        dialog.adapter.selectPosition(1);
        assertTrue(dialog.sendButton.isEnabled());
        dialog.sendButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertTrue(events + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.not_enough_diamond), shadowOf(refused).getTitle().toString());
        assertTrue(events.toString(), events.contains("logEvent live_no_money_popup:show"));
    }

    @Test
    public void aSendTheServerDidNotCarryOutReachesThePanelAsRefused() {
        GiftService service = new GiftService();
        List<Object> heard = new ArrayList<>();
        service.attachView((IGiftView) Proxy.newProxyInstance(IGiftView.class.getClassLoader(), new Class<?>[]{IGiftView.class},
                (proxy, method, args) -> {
                    heard.add(method.getName());
                    heard.add(args[args.length - 1]);
                    return null;
                }));
        SendGiftResult result = new SendGiftResult();
        result.setSuccess(false);
        result.setDescribe("no room");
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = result;

        service.handleMsg(msg);

        assertEquals("onSendGiftFailure", heard.get(0));
        assertTrue(heard.get(1) instanceof SendGiftFailException);
        assertEquals("no room", ((Exception) heard.get(1)).getMessage());
    }
}
