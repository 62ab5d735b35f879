/* Stand-in for the Java side of the channel's native push library (libXiguaPushManager, which
 * can't be had here). It keeps the settings and observers the app hands it; with no native transport
 * behind it, a started connection fails at once and is reported to the observers as such. */
package com.alvabex.fantasy.common.wschannel.pushmanager;

import com.alvabex.fantasy.common.wschannel.server.ConnectionState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {
    public enum Mode { RunAndKeepAlive }

    public enum AppState { DidEnterForeground, WillEnterBackground, DidEnterBackgroundInactive }

    public enum ReachabilityState { ReachableUnKnown, NotReachable, ReachableViaWiFi, ReachableViaWWAN }

    private final CallbackManager callbackManager = new CallbackManager();
    private Mode mode;
    private boolean logging;
    private AppState appState = AppState.DidEnterForeground;
    private ReachabilityState reachability = ReachabilityState.ReachableUnKnown;
    private ConnectionParams params;

    public void setupMode(Mode mode) {
        this.mode = mode;
    }

    public void enableLogging(boolean enable) {
        this.logging = enable;
    }

    /** No native transport stands behind this stand-in: never connected. */
    public boolean isConnected() {
        return false;
    }

    public void appStateChanged(AppState state) {
        this.appState = state;
    }

    public void networkStateChanged(ReachabilityState state) {
        this.reachability = state;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * In this stub the callbacks run synchronously on the caller's thread, CONNECTING then
     * CONNECT_FAILED for each URL and each observer, so an observer must be added before the call
     * to hear them.
     */
    public void startConnection(ConnectionParams params) {
        this.params = params;
        for (String url : params.urls) {
            for (Callee callee : callbackManager.observers) {
                callee.onConnectionStateChanged(ConnectionState.CONNECTING, url);
                callee.onConnectionError(ConnectionState.CONNECT_FAILED, url, "no native push transport");
            }
        }
    }

    /**
     * Reports CONNECT_CLOSED for the URLs of the last start and then forgets them, so a second
     * call, or one with no start before it, reports nothing.
     */
    public void stopConnection() {
        if (params != null) {
            for (String url : params.urls) {
                for (Callee callee : callbackManager.observers) {
                    callee.onConnectionStateChanged(ConnectionState.CONNECT_CLOSED, url);
                }
            }
            params = null;
        }
    }

    /** Dropped: there is no connection to send on. */
    public void asyncSendBinary(byte[] data) {
    }

    public static class CallbackManager {
        private final List<Callee> observers = new CopyOnWriteArrayList<>();

        public void addObserver(Callee callee) {
            observers.add(callee);
        }

        public void removeObserver(Callee callee) {
            observers.remove(callee);
        }
    }

    public static class ConnectionParams {
        private final StringVector urls = new StringVector();
        private String appKey;
        private int fpid;
        private int sdkVersion;
        private int platform;
        private int appVersion;
        private int appId;
        private long deviceId;
        private long installId;
        private String sessionId;
        private int network;
        private StringMap customParams;

        public void setUrls(StringVector urls) {
            this.urls.clear();
            this.urls.addAll(urls);
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setFpid(int fpid) {
            this.fpid = fpid;
        }

        public void setSdkVersion(int sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public void setAppVersion(int appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public void setDeviceId(long deviceId) {
            this.deviceId = deviceId;
        }

        public void setInstallId(long installId) {
            this.installId = installId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setNetwork(int network) {
            this.network = network;
        }

        public void setCustomParams(StringMap customParams) {
            this.customParams = customParams;
        }
    }
}
