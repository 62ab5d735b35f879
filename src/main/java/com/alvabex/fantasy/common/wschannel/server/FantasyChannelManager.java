/*
 * Keeps one process-wide connection to a push service through a natively loaded PushManager and
 * relays its events to a single ChannelMessageHandler. openConnection loads the native library on
 * first use, registers a PushObserver once, stores the handler and starts the connection with
 * parameters built from a ChannelConfig. stopConnection clears the handler, unregisters the
 * observer and stops the connection. The observer turns binary payloads into onBinaryMessage
 * calls, and turns connection errors and state changes into JSON objects for onJsonMessage. App
 * and network state codes and outgoing binary data are forwarded only while the PushManager
 * reports itself connected, and the handler field is volatile so callbacks can read it without the
 * lock.
 */
package com.alvabex.fantasy.common.wschannel.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.alvabex.fantasy.common.wschannel.event.ChannelEventDispatcher;
import com.alvabex.fantasy.common.wschannel.model.ChannelConfig;
import com.alvabex.fantasy.common.wschannel.pushmanager.CallbackObjectPointerWrapper;
import com.alvabex.fantasy.common.wschannel.pushmanager.Callee;
import com.alvabex.fantasy.common.wschannel.pushmanager.PushManager;
import com.alvabex.fantasy.common.wschannel.pushmanager.StringMap;
import com.alvabex.fantasy.common.wschannel.pushmanager.StringVector;

import java.util.List;

import org.json.JSONObject;

public class FantasyChannelManager {

    /**
     * Single instance created lazily by getInstance; volatile so the double-checked locking there
     * publishes a fully constructed object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile FantasyChannelManager instance;
    /**
     * Null until initPushManager builds it successfully; methods that don't hold the lock read it
     * through the synchronized getPushManager.
     */
    private PushManager pushManager;
    /**
     * Set once initialization has got past the library load, so later calls don't build a second
     * PushManager.
     */
    private boolean initialized;
    /**
     * Current receiver of events; stopConnection clears it so callbacks that arrive afterwards are
     * dropped.
     */
    private volatile ChannelMessageHandler messageHandler;
    private final Context appContext;
    /**
     * Registered with the PushManager at most once while non-null; stopConnection removes it and
     * resets it so the next openConnection registers a new one.
     */
    private PushObserver observer;

    private FantasyChannelManager(Context ctx) {
        // Keeps only the application context so the singleton doesn't hold the Activity or Service
        // passed in; openConnection later reads the network type from it.
        appContext = ctx.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever argument they pass.
     */
    static FantasyChannelManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (FantasyChannelManager.class) {
                if (instance == null) {
                    instance = new FantasyChannelManager(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Returns false only when the native library doesn't load; initialized then stays false and
     * the next call tries again. A Throwable from building or configuring PushManager is logged
     * when debug logging is on, but initialized is still set and true is returned, so pushManager
     * can stay null, which openConnection checks right after.
     */
    private synchronized boolean initPushManager() {
        boolean b = true;
        if (!initialized) {
            try {
                if (!ChannelEventDispatcher.getInstance().loadLibrary("XiguaPushManager")) {
                    Logger.e("fantasy_WsChannelSdk", "libXiguaPushManager.so load failed");
                    return false;
                }
                pushManager = new PushManager();
                pushManager.setupMode(PushManager.Mode.RunAndKeepAlive);
                pushManager.enableLogging(Logger.debug());
            } catch (Throwable e) {
                if (Logger.debug()) {
                    Logger.e("fantasy_WsChannelSdk", "FantasyChannelPushManager: PushManager init failed. " + Log.getStackTraceString(e));
                }
            }
            initialized = true;
        }
        return b;
    }

    private synchronized PushManager getPushManager() {
        return pushManager;
    }

    /**
     * Maps 1 to did-enter-foreground, 2 to will-enter-background and 3 to
     * did-enter-background-inactive. Other codes, and calls made while not connected, are ignored,
     * and any Throwable goes to Logger.throwException.
     */
    void onAppStateChanged(int type) {
        try {
            PushManager pm = getPushManager();
            if (pm != null && pm.isConnected()) {
                switch (type) {
                    case 1:
                        pm.appStateChanged(PushManager.AppState.DidEnterForeground);
                        break;
                    case 2:
                        pm.appStateChanged(PushManager.AppState.WillEnterBackground);
                        break;
                    case 3:
                        pm.appStateChanged(PushManager.AppState.DidEnterBackgroundInactive);
                        break;
                }
            }
        } catch (Throwable t) {
            Logger.throwException(t);
        }
    }

    /**
     * Maps 1 to reachable-unknown, 2 to not reachable, 3 to Wi-Fi and 4 to WWAN. Other codes, and
     * calls made while not connected, do nothing.
     */
    void onNetworkStateChanged(int type) {
        try {
            PushManager pm = getPushManager();
            if (pm != null && pm.isConnected()) {
                switch (type) {
                    case 1:
                        pm.networkStateChanged(PushManager.ReachabilityState.ReachableUnKnown);
                        break;
                    case 2:
                        pm.networkStateChanged(PushManager.ReachabilityState.NotReachable);
                        break;
                    case 3:
                        pm.networkStateChanged(PushManager.ReachabilityState.ReachableViaWiFi);
                        break;
                    case 4:
                        pm.networkStateChanged(PushManager.ReachabilityState.ReachableViaWWAN);
                        break;
                }
            }
        } catch (Throwable t) {
            Logger.throwException(t);
        }
    }

    /**
     * Reports false when no PushManager exists or when the native connection check throws.
     */
    boolean isConnected() {
        boolean b = false;
        try {
            PushManager pm = getPushManager();
            b = pm != null && pm.isConnected();
        } catch (Throwable t) {
            Logger.throwException(t);
        }
        return b;
    }

    /**
     * Each guard returns without touching state: a null config, a null handler, a null or empty
     * URL list, a failed library load, or no PushManager. After that, the handler is stored before
     * startConnection so events from the new connection reach it.
     */
    synchronized void openConnection(ChannelConfig config, ChannelMessageHandler iMessageHandler) {
        if (config == null) {
            Logger.e("fantasy_WsChannelSdk", "FantasyChannelPushManager.openConnection: config null !!!");
            return;
        }

        if (iMessageHandler == null) {
            Logger.e("fantasy_WsChannelSdk", "FantasyChannelPushManager.openConnection: iMessageHandler null !!!");
            return;
        }

        List<String> urls = config.fantasyUrls;
        if (urls == null || urls.isEmpty()) {
            Logger.e("fantasy_WsChannelSdk", "FantasyChannelPushManager.openConnection: urls empty !!!");
            return;
        }

        if (!initPushManager()) {
            return;
        }

        PushManager pManager = this.pushManager;
        if (pManager == null) {
            Logger.e("fantasy_WsChannelSdk", "FantasyChannelPushManager.openConnection: push manager null !!!");
            return;
        }
        try {
            // Reusing the registered observer across repeated openConnection calls keeps a single
            // callback per native event.
            if (observer == null) {
                observer = new PushObserver();
                pManager.getCallbackManager().addObserver(observer);
            }
            messageHandler = iMessageHandler;
            PushManager.ConnectionParams connectionParams = new PushManager.ConnectionParams();
            StringVector urlsVector = new StringVector();
            for (String url : urls) {
                urlsVector.add(url);
            }
            connectionParams.setUrls(urlsVector);
            connectionParams.setAppKey(config.appKey);
            connectionParams.setFpid(config.fpid);
            connectionParams.setSdkVersion(2);
            connectionParams.setPlatform(0);
            connectionParams.setAppVersion(config.versionCode);
            connectionParams.setAppId(config.appId);
            // deviceId and installId must be decimal strings; parseLong throws otherwise, null
            // included. The catch below logs this only when debug logging is on, and the
            // connection is not started even though the handler and observer are already set.
            connectionParams.setDeviceId(Long.parseLong(config.deviceId));
            connectionParams.setInstallId(Long.parseLong(config.installId));
            connectionParams.setSessionId(config.sessionId);
            // The network type is read from the application context at connection time and sent
            // with the request.
            connectionParams.setNetwork(NetworkUtils.getNetworkType(appContext).getValue());
            StringMap customParams = new StringMap();
            customParams.set("version", String.valueOf(1));
            connectionParams.setCustomParams(customParams);
            pManager.startConnection(connectionParams);
        } catch (Throwable t) {
            if (Logger.debug()) {
                Logger.e("fantasy_WsChannelSdk", Log.getStackTraceString(t));
            }
        }
    }

    /**
     * The handler is cleared first, so callbacks racing with shutdown find null and are dropped.
     * Removing the observer and resetting the field lets a later openConnection register again.
     * Nothing else happens when no PushManager was ever built.
     */
    synchronized void stopConnection() {
        if (Logger.debug()) {
            Logger.d("fantasy_WsChannelSdk", "FantasyChannelPushManager.stopConnection");
        }
        messageHandler = null;
        PushManager pManager = this.pushManager;
        if (pManager != null) {
            try {
                if (observer != null) {
                    pManager.getCallbackManager().removeObserver(observer);
                    observer = null;
                }
                pManager.stopConnection();
            } catch (Throwable t) {
                Logger.throwException(t);
            }
        }
    }

    /**
     * Data is dropped without notice when there is no PushManager or it isn't connected;
     * isConnected re-enters the same monitor through getPushManager, which Java allows.
     */
    synchronized void sendBinary(byte[] data) {
        PushManager pManager = this.pushManager;
        if (pManager != null && isConnected()) {
            try {
                pManager.asyncSendBinary(data);
            } catch (Throwable t) {
                Logger.throwException(t);
            }
        }
    }

    /**
     * Bridges native callbacks to messageHandler. Each callback copies the volatile field into a
     * local once, so a concurrent stopConnection can't null it between the check and the call.
     * Every Throwable is swallowed, including one thrown by the handler.
     */
    private class PushObserver extends Callee {
        @Override
        public void onCallback(CallbackObjectPointerWrapper objectPointer) {
            super.onCallback(objectPointer);
            try {
                byte[] bytes = objectPointer.getPtr().payload();
                ChannelMessageHandler iMessageHandler = messageHandler;
                if (iMessageHandler != null) {
                    iMessageHandler.onBinaryMessage(bytes);
                }
            } catch (Throwable ignored) {
            }
        }

        /**
         * Delivered as JSON with type 0 plus the numeric state, url and error text.
         */
        @Override
        public void onConnectionError(ConnectionState state, String url, String error) {
            super.onConnectionError(state, url, error);
            Logger.d("fantasy_WsChannelSdk", "FantasyChannelPushManager: PushObserver.onConnectionError, state = " + state + " url = " + url + " error = " + error);
            try {
                JSONObject js = new JSONObject();
                js.put("type", 0);
                js.put("state", state.swigValue());
                js.put("url", url);
                js.put("error", error);
                ChannelMessageHandler iMessageHandler = messageHandler;
                if (iMessageHandler != null) {
                    iMessageHandler.onJsonMessage(js);
                }
            } catch (Throwable ignored) {
            }
        }

        /**
         * Delivered as JSON with type 1 plus the numeric state and url, without an error field;
         * receivers tell the two kinds apart by type.
         */
        @Override
        public void onConnectionStateChanged(ConnectionState state, String url) {
            super.onConnectionStateChanged(state, url);
            Logger.d("fantasy_WsChannelSdk", "FantasyChannelPushManager: PushObserver.onConnectionStateChanged, state = " + state + " url = " + url);
            try {
                JSONObject js = new JSONObject();
                js.put("type", 1);
                js.put("state", state.swigValue());
                js.put("url", url);
                ChannelMessageHandler iMessageHandler = messageHandler;
                if (iMessageHandler != null) {
                    iMessageHandler.onJsonMessage(js);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
