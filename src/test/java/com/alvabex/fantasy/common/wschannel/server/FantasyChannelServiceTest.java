package com.alvabex.fantasy.common.wschannel.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alvabex.fantasy.common.wschannel.callback.WsChannelCallback;
import com.alvabex.fantasy.common.wschannel.client.ChannelClient;
import com.alvabex.fantasy.common.wschannel.event.ChannelEventDispatcher;
import com.alvabex.fantasy.common.wschannel.model.ChannelConfig;
import com.alvabex.fantasy.common.wschannel.model.FantasyChannelMsg;
import com.alvabex.fantasy.common.wschannel.model.FantasyConnectionState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The process's channel service as the game's client binds it: a frame its transport takes in
 * reaches the game's listener. (The transport itself is the native push library, loaded only with
 * its plug-in, which the host never has: here the service's own message handler is handed the frame.)
 */
@RunWith(RobolectricTestRunner.class)
public class FantasyChannelServiceTest {
    private final List<FantasyChannelMsg> heard = new ArrayList<>();
    private WsChannelCallback heldCallback;
    private ServiceController<FantasyChannelService> service;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        heldCallback = ReflectionHelpers.getField(ChannelEventDispatcher.getInstance(), "callback");
        ChannelEventDispatcher.getInstance().init(app, new WsChannelCallback() {
            public void onConnectionStateChanged(FantasyConnectionState state, JSONObject extra) { }
            public void onChannelMessage(FantasyChannelMsg msg) { heard.add(msg); }
            public boolean isPluginInstalled(String pkgName) { return false; }
        });
        service = Robolectric.buildService(FantasyChannelService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FantasyChannelService.class),
                service.get().onBind(new Intent(app, FantasyChannelService.class)));
    }

    @After
    public void tearDown() {
        ChannelClient.getInstance(RuntimeEnvironment.getApplication()).disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        ReflectionHelpers.setField(ChannelEventDispatcher.getInstance(), "callback", heldCallback);
    }

    @Test
    public void aFrameTheServiceTakesInReachesTheGameThroughItsClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The game's client connects: it binds the service and hands it the config and its callback.
        ChannelConfig config = new ChannelConfig();
        config.fantasyUrls.add("wss://frontier.example/ws/v2");
        ChannelClient.getInstance(app).connect(config);
        shadowOf(Looper.getMainLooper()).idle();

        // A heartbeat frame (service 9, method 9) as the transport hands it to the service.
        FantasyChannelMsg sent = new FantasyChannelMsg();
        sent.setService(9);
        sent.setMethod(9);
        sent.setPayloadEncoding("pb");
        sent.setPayloadType("heartbeat");
        sent.setPayload(new byte[]{8, 1, 16, 3});
        ChannelMessageHandler handler = ReflectionHelpers.getField(service.get(), "handler");
        handler.onBinaryMessage(FantasyChannelService.encode(sent));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        FantasyChannelMsg got = heard.get(0);
        assertEquals(9, got.getService());
        assertEquals(9, got.getMethod());
        assertEquals("pb", got.getPayloadEncoding());
        assertEquals("heartbeat", got.getPayloadType());
        assertArrayEquals(sent.getPayload(), got.getPayload());
    }
}
