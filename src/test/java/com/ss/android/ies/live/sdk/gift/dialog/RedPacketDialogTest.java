package com.ss.android.ies.live.sdk.gift.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ies.api.JsonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.MobClick;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.RedPacketMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A red packet that arrived in the room is rushed from its dialog; the server's answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDialogTest {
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
                    events.add(args != null && args.length > 2 ? args[1] + ":" + args[2] : method.getName());
                    return null;
                }));
        // Bob is signed in (the app's login bridge answers so)
        sdk.setLoginHelper((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == long.class ? 102L : type == int.class ? 0 : null;
                }));
        sdk.init();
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
    public void aRedPacketTheServerDoesNotHoldIsShownAsNotWon() throws Exception {
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass")));
        Room room = ChatRoomApi.createRoom(null, false, "", 0);
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-pass")));
        // a red packet message of the room (as the room's messages bring it) whose packet the server has not got
        RedPacketMessage packet = JsonUtils.fromJson("{\"common\":{\"method\":\"LuckymoneyMessage\",\"room_id\":"
                + room.getId() + ",\"msg_id\":9999,\"is_show_msg\":true},\"red_packet_id\":9999,\"diamond_count\":40,"
                + "\"user\":{\"id\":101,\"nickname\":\"Alice\"}}", RedPacketMessage.class);
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().get();

        // shown as the room's message module shows an arriving red packet
        RedPacketDialog dialog = new RedPacketDialog(activity, packet, room.getId());
        dialog.show();
        assertEquals("40", ((TextView) dialog.findViewById(R.id.describe)).getText().toString());
        assertEquals("Alice", ((TextView) dialog.findViewById(R.id.user_nick_name)).getText().toString());

        dialog.findViewById(R.id.red_packet_btn).performClick();
        View result = dialog.findViewById(R.id.rush_result_layout);
        waitFor(() -> result.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(activity.getString(R.string.red_packet_rushed_fail),
                ((TextView) dialog.findViewById(R.id.rush_result)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.red_packet_btn).getVisibility());
        assertTrue(events.toString(), events.contains("redpackage:click") && events.contains("redpackage:click_fail"));
        dialog.dismiss();
    }
}
