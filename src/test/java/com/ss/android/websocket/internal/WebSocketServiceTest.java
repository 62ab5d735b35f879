/*
 * Runs WebSocketService under Robolectric and speaks to it only through EventBus. Tests post
 * WsRequest, WsPacket and CloseWsRequest, and an Events subscriber queues the ConnectStateEvent,
 * OutgoingMessage, HandShakeInfo and ConnectInfo events the service posts. Most tests open a
 * WsTestServer, which points SERVER_PROPERTY at itself, and the request line it records shows the
 * connection for URL reached it. FastRetry keeps each reconnect delay at 20 ms and records each
 * time one is asked for. The last test uses ServerForTest with two room addresses instead.
 */
package com.ss.android.websocket.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.websocket.internal.proto.Frame;
import com.ss.android.websocket.internal.proto.Version;
import com.ss.android.websocket.ws.WebSocketStatus;
import com.ss.android.websocket.ws.input.CloseWsRequest;
import com.ss.android.websocket.ws.model.RequestCallback;
import com.ss.android.websocket.ws.model.WsRequest;
import com.ss.android.websocket.ws.output.ConnectInfo;
import com.ss.android.websocket.ws.output.ConnectStateEvent;
import com.ss.android.websocket.ws.output.HandShakeInfo;
import com.ss.android.websocket.ws.output.OutgoingMessage;
import com.ss.android.websocket.ws.output.WSHandShakeState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class WebSocketServiceTest {
    /**
     * Its path and FastRetry's query make up the request line checked in the first test.
     */
    static final String URL = "ws://frontier.example/ws/v2";

    /** Collects what the service posts. */
    public static final class Events {
        /**
         * Unbounded queues let the service's posting thread add while the test thread polls with a
         * timeout, so no event is dropped.
         */
        final BlockingQueue<WebSocketStatus.ConnectState> states = new LinkedBlockingQueue<>();
        final BlockingQueue<Object> messages = new LinkedBlockingQueue<>();
        final BlockingQueue<WSHandShakeState> handshakes = new LinkedBlockingQueue<>();
        final BlockingQueue<ConnectInfo> closed = new LinkedBlockingQueue<>();
        private final String url;

        public Events() {
            this(URL);
        }

        /** Hears the states of the connection to this address. */
        public Events(String url) {
            this.url = url;
        }

        /**
         * Only states and messages are filtered by address, so a second Events sees just its own
         * connection, while handshakes and closes come from every connection.
         */
        public void onEvent(ConnectStateEvent e) {
            if (url.equals(e.getKey())) {
                states.add(e.state);
            }
        }

        public void onEvent(OutgoingMessage m) {
            if (url.equals(m.getUrl())) {
                messages.add(m.getTag());
            }
        }

        public void onEvent(HandShakeInfo h) {
            handshakes.add(h.getState());
        }

        public void onEvent(ConnectInfo c) {
            closed.add(c);
        }

        /**
         * States before the expected one are taken off the queue and thrown away. So awaiting
         * RETRY_WAITING and then CONNECTED needs them to arrive in that order, each within 20
         * seconds.
         */
        void await(WebSocketStatus.ConnectState expected) throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                WebSocketStatus.ConnectState s = states.poll(100, TimeUnit.MILLISECONDS);
                if (s == expected) {
                    return;
                }
            }
            throw new AssertionError("no " + expected);
        }
    }

    /** Reconnects after 20 ms, and adds a query param. */
    static final class FastRetry implements RequestCallback {
        /**
         * The service thread appends while the test thread reads, hence a copy-on-write list.
         */
        final List<WSHandShakeState> asked = new CopyOnWriteArrayList<>();

        @Override
        public long getRetryInterval(WSHandShakeState state) {
            asked.add(state);
            return 20;
        }

        @Override
        public void reset() {
        }

        @Override
        public String buildQueryString() {
            // This string appears after the path in the handshake's request line.
            return "device_id=42&aid=53";
        }
    }

    private ServiceController<WebSocketService> service;
    private Events events;

    @Before
    public void setUp() {
        // create only runs onCreate, and all further input arrives as EventBus posts.
        service = Robolectric.buildService(WebSocketService.class).create();
        events = new Events();
        // Registered for each test and unregistered in tearDown, so one test's events never reach
        // the next test's collector.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        service.destroy();
    }

    /**
     * Only the method and the UTF-8 json payload vary; the other frame fields are fixed values
     * that no test checks.
     */
    private static Frame frame(String method, String payload) {
        return new Frame(Version.V1, 1L, 0L, 0, method, Collections.<Frame.ExtendedEntry>emptyList(), null, "json",
                ByteString.encodeUtf8(payload));
    }

    @Test
    public void framesGoBothWaysOnTheImConnection() throws Exception {
        try (WsTestServer server = new WsTestServer()) {
            // The handler turns each incoming message into the tag an OutgoingMessage carries, so
            // method and payload can be checked as one string.
            com.ss.android.websocket.ws.handler.WsConfig handler =
                    m -> "msg:" + m.getMethod() + ":" + new String(m.getPayload(), StandardCharsets.UTF_8);
            EventBus.getDefault().post(new WsRequest(URL, handler, new FastRetry(), true));
            events.await(WebSocketStatus.ConnectState.CONNECTED);
            assertEquals("GET /ws/v2?device_id=42&aid=53 HTTP/1.1", server.requestLines.get(0));

            // A server-to-client binary frame goes through the handler and arrives in messages as
            // its tag.
            server.sendBinary(Frame.ADAPTER.encode(frame("1", "hello")));
            assertEquals("msg:1:hello", events.messages.poll(10, TimeUnit.SECONDS));

            HashMap<String, String> headers = new HashMap<>();
            headers.put("conv", "7");
            // The packet's method, body and header map should reach the server as one masked
            // binary frame. The server unmasks it and queues the raw bytes.
            EventBus.getDefault().post(new com.ss.android.websocket.ws.model.WsPacket("pb", 0, 1L, 0L, 0,
                    "ping body".getBytes(StandardCharsets.UTF_8), "2", URL, headers));
            byte[] sent = server.received.poll(10, TimeUnit.SECONDS);
            assertNotNull(sent);
            Frame decoded = Frame.ADAPTER.decode(sent);
            assertEquals("2", decoded.getMethod());
            assertEquals("ping body", decoded.getPayload());
            assertEquals("conv", decoded.headers.get(0).key);

            EventBus.getDefault().post(new CloseWsRequest(URL));
            events.await(WebSocketStatus.ConnectState.CLOSED);
            // Closing also posts a ConnectInfo, which the closed queue collects.
            assertNotNull(events.closed.poll(20, TimeUnit.SECONDS));
        }
    }

    @Test
    public void aDroppedConnectionIsOpenedAgainAfterTheBackOff() throws Exception {
        try (WsTestServer server = new WsTestServer()) {
            FastRetry retry = new FastRetry();
            // The cast gives the lambda the codec WsConfig type, and this one returns null for
            // every packet.
            EventBus.getDefault().post(new WsRequest(URL, (com.ss.android.websocket.ws.codec.WsConfig) p -> null, retry));
            events.await(WebSocketStatus.ConnectState.CONNECTED);
            assertNotNull(server.awaitClient());
            // Closing the socket without a close frame looks like a lost link to the client.
            server.dropConnection();
            events.await(WebSocketStatus.ConnectState.RETRY_WAITING);
            events.await(WebSocketStatus.ConnectState.CONNECTED);
            assertNotNull(server.awaitClient());
            // One drop has led to exactly one request for a retry interval.
            assertEquals(1, retry.asked.size());
            EventBus.getDefault().post(new CloseWsRequest(URL));
            events.await(WebSocketStatus.ConnectState.CLOSED);
            // After a short pause no new connection has been accepted, which shows a closed
            // connection is not reopened.
            Thread.sleep(100);
            assertNull(server.accepted.poll());
        }
    }

    @Test
    public void aConnectionTheServerEndsIsClosedByTheClientToo() throws Exception {
        try (WsTestServer server = new WsTestServer()) {
            EventBus.getDefault().post(new WsRequest(URL, (com.ss.android.websocket.ws.codec.WsConfig) p -> null, new FastRetry()));
            events.await(WebSocketStatus.ConnectState.CONNECTED);
            Socket first = server.awaitClient();
            // Once the server's output is shut, the client closes its end too, and the reader
            // thread then records that socket in ended.
            server.endStream();
            // It is the same socket that was first accepted, not a new connection.
            assertEquals(first, server.ended.poll(10, TimeUnit.SECONDS));
            EventBus.getDefault().post(new CloseWsRequest(URL));
            events.await(WebSocketStatus.ConnectState.CLOSED);
        }
    }

    @Test
    public void aRefusedHandshakeIsReportedAndNotTriedAgain() throws Exception {
        try (WsTestServer server = new WsTestServer()) {
            // Any status other than 101 makes the server answer with that status and close without
            // accepting.
            server.status = 403;
            FastRetry retry = new FastRetry();
            EventBus.getDefault().post(new WsRequest(URL, (com.ss.android.websocket.ws.codec.WsConfig) p -> null, retry));
            WSHandShakeState state = events.handshakes.poll(10, TimeUnit.SECONDS);
            assertEquals(403, state.getCode());
            events.await(WebSocketStatus.ConnectState.CLOSED);
            // No retry interval was asked for, so the refused handshake was not retried.
            assertTrue(retry.asked.isEmpty());
        }
    }

    /**
     * Against the local server: two clients of one room handshake with it, a frame one sends reaches
     * the other, and when the server stops the client waits its back-off and reaches the server again
     * once it is back on its port.
     */
    @Test
    public void aRoomOnTheLocalServerPassesFramesAndIsReachedAgainAfterARestart() throws Exception {
        // Two hosts with the same room path: a separate Events for each address keeps their states
        // apart.
        String room = "ws://webcast.example/ws/room/77";
        String peerRoom = "ws://live.example/ws/room/77";
        ServerForTest local = ServerForTest.start();
        LocalServer again = null;
        Events sender = new Events(room);
        Events peer = new Events(peerRoom);
        EventBus.getDefault().register(sender);
        EventBus.getDefault().register(peer);
        try {
            com.ss.android.websocket.ws.handler.WsConfig handler =
                    m -> "msg:" + m.getMethod() + ":" + new String(m.getPayload(), StandardCharsets.UTF_8);
            // Only the sender's retry policy is kept, so the reconnect after the restart can be
            // counted.
            FastRetry retry = new FastRetry();
            EventBus.getDefault().post(new WsRequest(room, handler, retry, true));
            EventBus.getDefault().post(new WsRequest(peerRoom, handler, new FastRetry(), true));
            sender.await(WebSocketStatus.ConnectState.CONNECTED);
            peer.await(WebSocketStatus.ConnectState.CONNECTED);

            EventBus.getDefault().post(new com.ss.android.websocket.ws.model.WsPacket("pb", 0, 1L, 0L, 0,
                    "hello room".getBytes(StandardCharsets.UTF_8), "2", room, new HashMap<String, String>()));
            assertEquals("msg:2:hello room", peer.messages.poll(10, TimeUnit.SECONDS));

            // The port is saved so the restarted server listens where the client will reconnect.
            int port = local.server().port();
            local.server().stop();
            sender.await(WebSocketStatus.ConnectState.RETRY_WAITING);
            again = com.ss.android.essay.joke.StartedApp.serverOn(port);
            sender.await(WebSocketStatus.ConnectState.CONNECTED);
            // At least one retry, since the back-off may be consulted more than once while the
            // server is down.
            assertTrue(retry.asked.size() >= 1);

            EventBus.getDefault().post(new CloseWsRequest(room));
            EventBus.getDefault().post(new CloseWsRequest(peerRoom));
            sender.await(WebSocketStatus.ConnectState.CLOSED);
            peer.await(WebSocketStatus.ConnectState.CLOSED);
        } finally {
            // Runs even when an await throws, so neither collector nor either server outlives the
            // test.
            EventBus.getDefault().unregister(sender);
            EventBus.getDefault().unregister(peer);
            local.stop();
            if (again != null) {
                again.stop();
            }
        }
    }
}
