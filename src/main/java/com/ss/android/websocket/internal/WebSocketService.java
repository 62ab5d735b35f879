/*
 * Keeps a map from each requested url to one Connection thread. The EventBus handlers use that map
 * to start, close or write to a connection. Each thread loops: connect, read frames until the
 * socket fails, then sleep for the strategy's delay and try again, until it is closing or no delay
 * is given. Starting a connection and a thread's final removal both lock the map, so racing
 * requests for one url never leave two live threads registered. Outgoing packets become Frame
 * objects numbered from one shared counter, and incoming binary frames are decoded back into
 * Frames.
 */
package com.ss.android.websocket.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.websocket.internal.proto.Frame;
import com.ss.android.websocket.internal.proto.Version;
import com.ss.android.websocket.ws.WebSocketManager;
import com.ss.android.websocket.ws.WebSocketStatus;
import com.ss.android.websocket.ws.config.WsConfig;
import com.ss.android.websocket.ws.input.CloseWsRequest;
import com.ss.android.websocket.ws.model.RequestCallback;
import com.ss.android.websocket.ws.model.WsRequest;
import com.ss.android.websocket.ws.output.ConnectInfo;
import com.ss.android.websocket.ws.output.ConnectStateEvent;
import com.ss.android.websocket.ws.output.HandShakeInfo;
import com.ss.android.websocket.ws.output.OutgoingMessage;
import com.ss.android.websocket.ws.output.StatusMessage;
import com.ss.android.websocket.ws.output.WSHandShakeState;
import com.ss.android.websocket.ws.strategy.ConnectHandler;
import com.ss.android.websocket.ws.strategy.DefaultHandler;
import com.ss.android.websocket.ws.strategy.HandShakeHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import de.greenrobot.event.EventBus;
import okio.ByteString;

/**
 * Keeps the app's websocket connections, one per url, driven through EventBus: a WsRequest opens
 * one, a CloseWsRequest closes it, a ws.model.WsPacket is sent on it. It posts the connection's
 * state (ConnectStateEvent; StatusMessage once open; HandShakeInfo when an attempt fails;
 * ConnectInfo once closed) and each received frame as an OutgoingMessage whose tag is what the
 * request's WsConfig made of it. A broken connection is tried again after the delay that the
 * request's strategy gives (back-off), unless it was closed on purpose. The url's host is pointed
 * at the local server like every HTTP request (NetworkUtils.filterUrl).
 */
public class WebSocketService extends Service {
    /**
     * Used both for the TCP connect and as the read timeout while the handshake is read. WsClient
     * clears the read timeout once the upgrade succeeds, so an idle open connection never times
     * out.
     */
    static final int CONNECT_TIMEOUT_MS = 15000;

    /**
     * Keyed by the url exactly as the WsRequest gave it, before localUrl rewrites it, so a
     * CloseWsRequest url or a WsPacket path must be that same string. The map itself is also the
     * lock for starting and ending connections.
     */
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    /**
     * One sequence for the outgoing frames of every connection; incrementAndGet makes the first
     * seqId 1.
     */
    private final AtomicLong seq = new AtomicLong();

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus refuses to register the same subscriber twice, so this check keeps a repeated
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to restart the service after killing it; the new instance starts with an
        // empty map.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new requests from arriving during shutdown. The values are
        // copied because each thread removes its own entry as it ends.
        EventBus.getDefault().unregister(this);
        for (Connection c : new ArrayList<>(connections.values())) {
            c.close();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onEvent(WsRequest request) {
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return;
        }
        // The check and the put share one lock, so two requests for the same url cannot both start
        // threads.
        synchronized (connections) {
            Connection existing = connections.get(request.getUrl());
            // A connection that is already closing does not block a new one. The new one replaces
            // it in the map, and the old thread's finally then sees it is no longer the entry and
            // stays silent.
            if (existing != null && !existing.closing) {
                // A repeated request for a live url is ignored, so the first request's config and
                // strategy stay in use.
                return;
            }
            Connection c = new Connection(request);
            connections.put(request.getUrl(), c);
            c.start();
        }
    }

    public void onEvent(CloseWsRequest request) {
        // Only flags and closes the connection; the thread removes its own entry when it ends.
        Connection c = request == null ? null : connections.get(request.getUrl());
        if (c != null) {
            c.close();
        }
    }

    public void onEvent(com.ss.android.websocket.ws.model.WsPacket packet) {
        Connection c = packet == null ? null : connections.get(packet.getPath());
        if (c == null) {
            return;
        }
        // Headers become extended entries in the order the packet's map iterates them.
        List<Frame.ExtendedEntry> headers = new ArrayList<>();
        if (packet.getHeaders() != null) {
            for (Map.Entry<String, String> e : packet.getHeaders().entrySet()) {
                headers.add(new Frame.ExtendedEntry(e.getKey(), e.getValue()));
            }
        }
        // Fixed fields are 0, 0 and null, and a null payload is sent as an empty ByteString.
        Frame frame = new Frame(Version.V1, seq.incrementAndGet(), 0L, 0, packet.getMethod(), headers, null,
                packet.getPayloadType(), packet.getPayload() == null ? ByteString.EMPTY : ByteString.of(packet.getPayload()));
        // Connection.send drops the frame if no client is open, for example during a retry wait;
        // nothing is queued.
        c.send(Frame.ADAPTER.encode(frame));
    }

    /** The ws:// url with its host pointed at the local server. */
    static String localUrl(String url) {
        // Lower-casing is only used to test the scheme; the rest of the url keeps its case. Any
        // scheme other than ws or wss is returned unchanged.
        String lower = url.toLowerCase();
        boolean secure = lower.startsWith("wss://");
        if (!secure && !lower.startsWith("ws://")) {
            return url;
        }
        String http = (secure ? "https://" : "http://") + url.substring(secure ? 6 : 5);
        String filtered = NetworkUtils.filterUrl(http);
        if (filtered.startsWith("https://")) {
            return "wss://" + filtered.substring(8);
        }
        return "ws://" + filtered.substring(7);
    }

    private static String hostOf(String url) {
        // Gives the host of the url as requested, before localUrl. It returns null for a url URI
        // cannot parse, and WsClient then sends no X-Original-Host header.
        try {
            return java.net.URI.create(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /** One connection and the thread that keeps it up. */
    final class Connection extends Thread {
        final WsRequest request;
        final String url;
        /**
         * Set from an EventBus thread by close() and read by this thread's loops.
         */
        volatile boolean closing;
        /**
         * Written by this thread, read by send and close on other threads; it is null between
         * attempts.
         */
        private volatile WsClient client;

        Connection(WsRequest request) {
            super("ws:" + request.getUrl());
            this.request = request;
            this.url = request.getUrl();
            // A daemon thread does not keep the process alive on its own.
            setDaemon(true);
        }

        private void post(Object event) {
            EventBus.getDefault().post(event);
        }

        private void state(WebSocketStatus.ConnectState state) {
            post(new ConnectStateEvent(url, state));
        }

        /**
         * The request's own handler comes first. Otherwise the manager's retry or connect strategy
         * is used, depending on getRetryEnabled. Null (no manager) means no retries. It is looked
         * up on each use, so a manager that appears later is picked up.
         */
        private ConnectHandler strategy() {
            RequestCallback callback = request.getHandler();
            if (callback != null) {
                return callback;
            }
            WebSocketManager manager = WebSocketManager.instance;
            if (manager == null) {
                return null;
            }
            return request.getRetryEnabled() ? manager.getRetryStrategy() : manager.getConnectStrategy();
        }

        private HandShakeHandler handShakeHandler() {
            WebSocketManager manager = WebSocketManager.instance;
            // Without a manager, a DefaultHandler decides which failures may be retried.
            return manager == null ? new DefaultHandler() : manager.getHandShakeStrategy();
        }

        private String connectUrl() {
            String u = localUrl(url);
            RequestCallback callback = request.getHandler();
            String query = callback == null ? null : callback.buildQueryString();
            if (!TextUtils.isEmpty(query)) {
                if (query.startsWith("?") || query.startsWith("&")) {
                    query = query.substring(1);
                }
                u += (u.indexOf('?') >= 0 ? "&" : "?") + query;
            }
            return u;
        }

        @Override
        public void run() {
            // 1000 is the normal closure code; it is replaced only when the server sends a close
            // frame.
            int closeCode = 1000;
            String closeReason = "";
            try {
                while (!closing) {
                    state(WebSocketStatus.ConnectState.OPENING);
                    WSHandShakeState failure;
                    try {
                        client = WsClient.connect(connectUrl(), hostOf(url), CONNECT_TIMEOUT_MS);
                        // close() may have run while connect was blocking and client was still
                        // null, so it could not reach this socket; this check closes it.
                        if (closing) {
                            client.close();
                            break;
                        }
                        ConnectHandler strategy = strategy();
                        if (strategy != null) {
                            // A successful connection restarts the strategy's delays, so the next
                            // failure begins with the first interval again.
                            strategy.reset();
                        }
                        state(WebSocketStatus.ConnectState.CONNECTED);
                        post(new StatusMessage("connected", url));
                        readLoop();
                        failure = new WSHandShakeState(0, "connection ended");
                    } catch (WsClient.HandshakeException e) {
                        // The handshake's HTTP status goes into the failure so the handlers can
                        // decide by it. HandShakeInfo is only posted for attempts that never
                        // opened.
                        failure = new WSHandShakeState(e.code, e.getMessage());
                        post(new HandShakeInfo(url, failure));
                    } catch (WsClient.ClosedException e) {
                        // Kept across later attempts, so the final ConnectInfo carries the most
                        // recent server close, or 1000 if there was none.
                        closeCode = e.code;
                        closeReason = e.getMessage();
                        failure = new WSHandShakeState(0, "closed by the server: " + e.code);
                    } catch (IOException e) {
                        failure = new WSHandShakeState(0, String.valueOf(e.getMessage()));
                        // A null client means connect itself failed. Otherwise an open connection
                        // broke while reading, and its socket is closed here.
                        if (client == null) {
                            post(new HandShakeInfo(url, failure));
                        } else {
                            client.close();
                        }
                    }
                    // Clearing it makes send drop frames while no connection is open.
                    client = null;
                    if (closing) {
                        break;
                    }
                    ConnectHandler strategy = strategy();
                    // Both must agree: the handshake handler decides whether this failure may be
                    // retried at all, and the strategy gives the delay. No strategy or a refusal
                    // gives -1, which ends the loop.
                    long delay = strategy != null && handShakeHandler().shouldRetry(failure)
                            ? strategy.getRetryInterval(failure) : -1;
                    if (delay < 0) {
                        break;
                    }
                    state(WebSocketStatus.ConnectState.RETRY_WAITING);
                    try {
                        // close() interrupts the thread, so a close during this wait ends the loop
                        // at once instead of after the delay.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            } finally {
                // Runs on every exit, including an exception thrown by a strategy or a parser.
                synchronized (connections) {
                    // a connection closed after a newer one of its url was asked for leaves that one's state
                    if (!connections.containsKey(url) || connections.get(url) == this) {
                        // Removal comes before the posts, so a WsRequest sent in answer to CLOSED
                        // does not find this entry and starts a fresh connection.
                        connections.remove(url);
                        state(WebSocketStatus.ConnectState.CLOSED);
                        post(new ConnectInfo(closeCode, closeReason, url));
                    }
                }
            }
        }

        private void readLoop() throws IOException {
            while (!closing) {
                WsClient.Message message = client.read();
                // Pings and close frames are already handled inside read(); only binary messages
                // carry Frames, so text messages are skipped.
                if (message.opcode != WsClient.OP_BINARY) {
                    continue;
                }
                Frame frame;
                try {
                    // A frame that cannot be decoded is skipped, and the connection stays open.
                    frame = Frame.ADAPTER.decode(message.data);
                } catch (IOException e) {
                    continue;
                }
                Map<String, String> headers = new LinkedHashMap<>();
                for (Frame.ExtendedEntry e : frame.headers) {
                    headers.put(e.key, e.value);
                }
                int method;
                try {
                    // The frame's method is text and is turned into a number, so "5" gives 5 while
                    // any non-numeric method gives 0.
                    method = Integer.parseInt(frame.method);
                } catch (Exception e) {
                    method = 0;
                }
                byte[] payload = frame.payload == null ? new byte[0] : frame.payload.toByteArray();
                WsMessage received = new WsMessage(url, frame.getSeqId(), method, frame.payload_type, payload, headers);
                Object tag = parse(received);
                // A null tag means the config did not match, returned null or threw, and the frame
                // is not posted.
                if (tag != null) {
                    post(new OutgoingMessage(url, payload, tag));
                }
            }
        }

        private Object parse(WsMessage message) {
            // A config of neither kind falls through to null, so every frame on such a connection
            // is dropped.
            WsConfig config = request.getConfig();
            try {
                if (config instanceof com.ss.android.websocket.ws.codec.WsConfig) {
                    return ((com.ss.android.websocket.ws.codec.WsConfig) config).parse(message);
                }
                if (config instanceof com.ss.android.websocket.ws.handler.WsConfig) {
                    return ((com.ss.android.websocket.ws.handler.WsConfig) config).handle(message);
                }
            } catch (RuntimeException e) {
                // a message the owner can't read is dropped
            }
            return null;
        }

        void send(byte[] data) {
            // The local copy keeps a concurrent reset of client to null from landing between the
            // check and the write.
            WsClient c = client;
            if (c == null) {
                return;
            }
            try {
                c.send(WsClient.OP_BINARY, data);
            } catch (IOException e) {
                // Closing the socket after a failed write makes the blocked read fail, which sends
                // the run loop to its retry path.
                c.close();
            }
        }

        void close() {
            // The flag is set first, so when the closed socket or the interrupt wakes the run
            // loop, it sees closing and does not retry.
            closing = true;
            state(WebSocketStatus.ConnectState.CLOSING);
            WsClient c = client;
            if (c != null) {
                c.close();
            }
            // The interrupt cuts a retry sleep short; a blocked socket read is ended by closing
            // the client instead.
            interrupt();
        }
    }
}
