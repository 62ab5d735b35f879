package com.ss.android.ies.live.sdk.websocket;

import static org.junit.Assert.assertEquals;

import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.websocket.internal.WsMessage;
import com.ss.android.websocket.ws.codec.WsConfig;
import com.ss.android.websocket.ws.model.WsRequest;
import com.ss.android.websocket.ws.output.OutgoingMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The room websocket at its own level: the room's connection is asked of the websocket client
 * (its address is the code's own, hidden, and not decoded here, so no server is reached); a frame
 * the client receives on it, read with the parser the room handed over and posted as the client
 * posts it, reaches the room's message manager and its listeners. No first-commit line opens the
 * connection in a room the tests can reach with an address.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomWebSocketTest {
    private final List<WsRequest> asked = new CopyOnWriteArrayList<>();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final MessageListener listener = message -> heard.add(message.getType() + ":" + message.getBaseMessage().messageId);
    private LiveRoomUnderTest live;
    private boolean socketsListenedBefore;
    private String socketUrlBefore;

    /** What the websocket client is asked (EventBus, as WebSocketService takes it). */
    public void onEvent(WsRequest request) {
        asked.add(request);
    }

    @Before
    public void setUp() throws Exception {
        live = LiveRoomUnderTest.start(0);
        WebSocketManager sockets = WebSocketManager.getInstance();
        socketsListenedBefore = EventBus.getDefault().isRegistered(sockets);
        socketUrlBefore = ReflectionHelpers.getField(sockets, "url");
        MessageDispatcher.getInstance().clearMessages();
        MessageDispatcher.getInstance().addListener(MessageType.ROOM_PUSH, listener);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        MessageDispatcher.getInstance().removeListenerFromAll(listener);
        MessageDispatcher.getInstance().clearMessages();
        WebSocketManager sockets = WebSocketManager.getInstance();
        if (!socketsListenedBefore && EventBus.getDefault().isRegistered(sockets)) {
            EventBus.getDefault().unregister(sockets);
        }
        ReflectionHelpers.setField(sockets, "url", socketUrlBefore);
        live.stop();
    }

    @Test
    public void aFrameReceivedOnTheRoomsConnectionReachesTheRoomsListeners() {
        // the room's connection is asked of the client, with the room's parser
        WebSocketManager.getInstance().connect();
        assertEquals(1, asked.size());
        WsRequest request = asked.get(0);

        // the client reads a frame on it with that parser and posts what the parser made of it
        byte[] payload = "{\"common\":{\"method\":\"PushMessage\",\"room_id\":9,\"msg_id\":301},\"extra\":{\"content\":\"back\"}}"
                .getBytes(StandardCharsets.UTF_8);
        WsMessage frame = new WsMessage(request.getUrl(), 1L, 22, "json", payload, null);
        Object parsed = ((WsConfig) request.getConfig()).parse(frame);
        EventBus.getDefault().post(new OutgoingMessage(request.getUrl(), payload, parsed));

        // the room's message manager hands it to the listeners of its kind, once
        EventBus.getDefault().post(new OutgoingMessage(request.getUrl(), payload, parsed));
        assertEquals(Arrays.asList("ROOM_PUSH:301"), heard);
    }
}
