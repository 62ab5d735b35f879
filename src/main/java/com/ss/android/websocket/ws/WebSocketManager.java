/*
 * Keeps process-wide websocket state: a single manager instance holding the connect, retry and
 * handshake strategies, plus a map of connection states per connection key. initialize builds the
 * strategies, creates the instance once and then starts WebSocketService. The constructor
 * registers the instance on the default EventBus, so ConnectStateEvent posts reach onEvent and
 * update the map. instance stays null until initialize has run, so callers must call initialize
 * before reading it. sign and its two aliases turn a url, key and timestamp into an MD5 signature.
 */
package com.ss.android.websocket.ws;

import android.content.Context;
import android.content.Intent;

import com.bytedance.common.utility.MD5;
import com.ss.android.websocket.internal.WebSocketService;
import com.ss.android.websocket.ws.output.ConnectStateEvent;
import com.ss.android.websocket.ws.strategy.ConnectHandler;
import com.ss.android.websocket.ws.strategy.ConnectStrategy;
import com.ss.android.websocket.ws.strategy.DefaultHandler;
import com.ss.android.websocket.ws.strategy.HandShakeHandler;
import com.ss.android.websocket.ws.strategy.RetryStrategy;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Manage websocket connections.
 */

public final class WebSocketManager {

    /**
     * Becomes true only after startService returns; when it throws, the flag stays false so a
     * later initialize call tries again.
     */
    private static boolean initialized = false;
    private final Strategies strategies;
    /**
     * Holds the last state reported for each connection key; onEvent is the only writer shown.
     */
    private final Map<String, WebSocketStatus.ConnectState> connectStates
            = new HashMap<>();
    /**
     * Public and mutable; null before the first initialize call.
     */
    public static WebSocketManager instance;

    public static void initialize(Context context) {
        if (!initialized) {
            Strategies strategies = new Strategies();
            strategies.setConnectStrategy(new ConnectStrategy(context));
            strategies.setRetryStrategy(new RetryStrategy(context));
            // The null check keeps the first instance across failed service starts, so a retry
            // does not build a second manager with a second EventBus registration.
            if (instance == null) {
                instance = new WebSocketManager(strategies);
            }
            try {
                Intent intent
                        = new Intent(context, WebSocketService.class);
                context.startService(intent);
            } catch (Throwable t) {
                initialized = false;
                return;
            }
            initialized = true;
        }
    }

    private WebSocketManager(Strategies strategies) {
        this.strategies = strategies;
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The parts are joined with no separators before the fixed suffix, so url "ab" with key "c"
     * signs the same string as url "a" with key "bc".
     */
    public static String sign(String url, String key, String ts) {
        StringBuilder sb = new StringBuilder(url);
        sb.append(key);
        sb.append(ts);
        sb.append("YOUR_SIGN_SALT");
        return MD5.hash(sb.toString());
    }

    /** The signed access key of a connection (see sign). */
    public static String generateStringMD5(String url, String key, String ts) {
        return sign(url, key, ts);
    }

    /**
     * Gives the same result as sign and generateStringMD5 for the same arguments.
     */
    public static String encodeKey(String url, String key, String ts) {
        return sign(url, key, ts);
    }

    private Strategies getStrategies() {
        return strategies;
    }

    public ConnectHandler getConnectStrategy() {
        return getStrategies().getConnectStrategy();
    }

    public ConnectHandler getRetryStrategy() {
        return getStrategies().getRetryStrategy();
    }

    public HandShakeHandler getHandShakeStrategy() {
        return getStrategies().getHandShakeStrategy();
    }

    /**
     * Bundles the handlers the connection code asks for; getters fall back to defaults when a
     * specific handler is missing.
     */
    public static class Strategies {

        private ConnectHandler connectStrategy;
        private HandShakeHandler handShakeHandler;
        private ConnectHandler defaultConnectStrategy;
        private ConnectHandler retryStrategy;

        /**
         * Writes defaultConnectStrategy, which getConnectStrategy returns while connectStrategy is
         * null.
         */
        public void setConnectStrategy(ConnectHandler connectStrategy) {
            this.defaultConnectStrategy = connectStrategy;
        }

        public ConnectHandler getConnectStrategy() {
            return connectStrategy == null ?
                    defaultConnectStrategy : connectStrategy;
        }

        public void setRetryStrategy(ConnectHandler connectStrategy) {
            this.retryStrategy = connectStrategy;
        }

        public ConnectHandler getRetryStrategy() {
            return retryStrategy;
        }

        /**
         * Builds a new DefaultHandler on every call while no handler is set, so two calls return
         * different objects.
         */
        public HandShakeHandler getHandShakeStrategy() {
            return handShakeHandler == null ? new DefaultHandler()
                    : handShakeHandler;
        }
    }

    /**
     * Subscriber method found by EventBus through its onEvent name; a null state removes the key,
     * so the map only holds keys with a known state.
     */
    public void onEvent(ConnectStateEvent event) {
        if (event.state != null) {
            connectStates.put(event.key, event.state);
        } else {
            connectStates.remove(event.key);
        }
    }
}
