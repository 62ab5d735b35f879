/*
 * Owns the app's live websocket connection and drives it through EventBus: connect() posts a
 * WsRequest carrying a MessageParser and a query-string strategy and subscribes itself,
 * closeConnection() posts a CloseWsRequest, and the onEvent handlers report connection status to
 * StatsReporter. Decoded messages arrive as OutgoingMessage tags and go to every registered
 * MessageListener. The url field links these steps: connect() sets it, and reconnect() and each
 * status report use its latest value.
 */
package com.ss.android.ies.live.sdk.websocket;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.chatroom.business.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.live.stats.StatsReporter;
import com.ss.android.websocket.ws.WebSocketStatus;
import com.ss.android.websocket.ws.input.CloseWsRequest;
import com.ss.android.websocket.ws.strategy.ConnectStrategy;
import com.ss.android.websocket.ws.model.WsRequest;
import com.ss.android.websocket.ws.output.ConnectInfo;
import com.ss.android.websocket.ws.output.ConnectStateEvent;
import com.ss.android.websocket.ws.output.HandShakeInfo;
import com.ss.android.websocket.ws.output.OutgoingMessage;
import com.ss.android.websocket.ws.output.StatusMessage;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class WebSocketManager {
    public static ChangeQuickRedirect redirector;
    private static final String TAG = WebSocketManager.class.getName();
    private static WebSocketManager instance = new WebSocketManager();
    /**
     * Duplicates collapse and delivery order is unspecified; addListener filters out null.
     */
    private Set<MessageListener> listeners = new HashSet();
    /**
     * Address of the latest connect(), null before the first one; reconnect() closes it and every
     * status report is keyed by it.
     */
    private String url;

    private WebSocketManager() {
    }

    public static WebSocketManager getInstance() {
        return instance;
    }

    public void addListener(MessageListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, redirector, false, 9064, new Class[]{MessageListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, redirector, false, 9064, new Class[]{MessageListener.class}, Void.TYPE);
        } else if (listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * Does nothing while the network is unavailable, so a connect attempted offline is dropped,
     * not queued.
     */
    public void connect() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 9066, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, 9066, new Class[0], Void.TYPE);
        } else if (NetworkUtils.isNetworkAvailable(LiveSDKContext.inst().getContext())) {
            Logger.d(TAG, "connect ws connection");
            boolean useSandbox = SharePrefCache.inst().isTestSandbox();
            String base = LiveSettingsManager.getInstance().isWssEnabled() ? "" : "";
            String lastUrl = this.url;
            // With the sandbox flag set the address gets a /sandbox suffix, so toggling the flag
            // between calls changes url and triggers the close below.
            this.url = useSandbox ? base + "/sandbox" : base;
            // Only a previous, different address is closed first; on the first call lastUrl is
            // null, and when the url is unchanged nothing is closed.
            if (!StringUtils.isEmpty(lastUrl) && !StringUtils.equal(this.url, lastUrl)) {
                Logger.d(TAG, "websocket url change : close last connection url = " + lastUrl);
                closeConnection(lastUrl);
            }
            // The request pairs the url with a fresh MessageParser for decoding and an anonymous
            // ConnectStrategy that supplies the query string.
            WsRequest wsRequest = new WsRequest(this.url, new MessageParser(), new ConnectStrategy() {
                public static ChangeQuickRedirect redirector;

                // Query string for the connection: common app params plus the signed access key
                @Override
                public String buildQueryString() {
                    if (PatchProxy.isSupport(new Object[0], this, redirector, false, 9060, new Class[0], String.class)) {
                        return (String) PatchProxy.accessDispatch(new Object[0], this, redirector, false, 9060, new Class[0], String.class);
                    }
                    StringBuilder sb = new StringBuilder();
                    LiveSDKContext.inst().getAppLog().appendCommonParams(sb, false);
                    // The access_key comes from the websocket library's MD5 helper over the fixed
                    // id, which is also sent as fpid, and the device id, so it varies per device.
                    return sb.append("").append(AppLog.getExtraParams()).append("&access_key=")
                            .append(com.ss.android.websocket.ws.WebSocketManager.generateStringMD5(String.valueOf(1112), "",
                            LiveSDKContext.inst().getAppLog().getDeviceId())).append("&fpid=").append(1112)
                            .append("&live_sdk_version=").append(260).toString();
                }
            });
            EventBus.getDefault().post(wsRequest);
            // Posting is fire-and-forget and results come back through the onEvent handlers;
            // registering only when not yet registered keeps repeated connect() calls from
            // subscribing twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * Posts no new WsRequest itself; a fresh connection needs a later connect().
     */
    public void reconnect() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 9067, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, 9067, new Class[0], Void.TYPE);
        } else {
            closeConnection(this.url);
        }
    }

    /**
     * Skipped while offline, like connect(); the CloseWsRequest carries the url to close.
     */
    private void closeConnection(String wsUrl) {
        if (PatchProxy.isSupport(new Object[]{wsUrl}, this, redirector, false, 9068, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{wsUrl}, this, redirector, false, 9068, new Class[]{String.class}, Void.TYPE);
        } else if (NetworkUtils.isNetworkAvailable(LiveSDKContext.inst().getContext())) {
            Logger.d(TAG, "close ws connection");
            CloseWsRequest closeRequest = new CloseWsRequest(wsUrl);
            EventBus.getDefault().post(closeRequest);
        }
    }

    /**
     * A HandShakeInfo is treated as a failed connection and reported with code 1, the handshake
     * state as detail.
     */
    public void onEvent(HandShakeInfo handShakeInfo) {
        if (PatchProxy.isSupport(new Object[]{handShakeInfo}, this, redirector, false, 9069, new Class[]{HandShakeInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handShakeInfo}, this, redirector, false, 9069, new Class[]{HandShakeInfo.class}, Void.TYPE);
            return;
        }
        Logger.d(TAG, "ws connection failed");
        logDebug(TAG, "WSFailEvent and start fetch");
        StatsReporter.reportMonitorStatusAsync(this.url, 1, String.valueOf(handShakeInfo.getState()));
    }

    public void onEvent(ConnectStateEvent connectStateEvent) {
        if (PatchProxy.isSupport(new Object[]{connectStateEvent}, this, redirector, false, 9070, new Class[]{ConnectStateEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{connectStateEvent}, this, redirector, false, 9070, new Class[]{ConnectStateEvent.class}, Void.TYPE);
            return;
        }
        Logger.d(TAG, "ws connection status change " + connectStateEvent.state);
        // Only the OPENING transition is reported, with code 3; other states are just logged.
        if (connectStateEvent.state == WebSocketStatus.ConnectState.OPENING) {
            StatsReporter.reportMonitorStatusAsync(this.url, 3, "");
        }
    }

    /**
     * Reports code 2 keyed by this.url with the event's own url as detail; after connect()
     * switches addresses, this.url already holds the new one.
     */
    public void onEvent(ConnectInfo connectInfo) {
        if (PatchProxy.isSupport(new Object[]{connectInfo}, this, redirector, false, 9071, new Class[]{ConnectInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{connectInfo}, this, redirector, false, 9071, new Class[]{ConnectInfo.class}, Void.TYPE);
            return;
        }
        Logger.d(TAG, "ws connection close success");
        StatsReporter.reportMonitorStatusAsync(this.url, 2, connectInfo.getUrl());
    }

    /**
     * A StatusMessage is taken as the connection opening and reported with code 4.
     */
    public void onEvent(StatusMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, redirector, false, 9072, new Class[]{StatusMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, redirector, false, 9072, new Class[]{StatusMessage.class}, Void.TYPE);
            return;
        }
        Logger.d(TAG, "ws connection open success");
        StatsReporter.reportMonitorStatusAsync(this.url, 4, "");
    }

    public void onEvent(OutgoingMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, redirector, false, 9073, new Class[]{OutgoingMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, redirector, false, 9073, new Class[]{OutgoingMessage.class}, Void.TYPE);
            return;
        }
        logDebug(TAG, "ReceivedMsgEvent receive message");
        Object tag = message.getTag();
        // Only tags that are BaseMessage instances are dispatched; a null tag or any other type is
        // ignored.
        if (tag instanceof BaseMessage) {
            dispatchMessage((BaseMessage) tag);
        }
    }

    /**
     * Runs on the thread of the calling onEvent handler and calls listeners one by one, so a
     * listener that throws stops delivery to the rest, and adding a listener from inside onMessage
     * changes the set during iteration.
     */
    private void dispatchMessage(BaseMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, redirector, false, 9074, new Class[]{BaseMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, redirector, false, 9074, new Class[]{BaseMessage.class}, Void.TYPE);
        } else if (message != null) {
            for (MessageListener listener : this.listeners) {
                listener.onMessage(message);
            }
        }
    }

    /**
     * Logs only when Logger debug mode is on, unlike the direct Logger.d calls elsewhere in this
     * class.
     */
    private void logDebug(String tag, String msg) {
        if (PatchProxy.isSupport(new Object[]{tag, msg}, this, redirector, false, 9075, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag, msg}, this, redirector, false, 9075, new Class[]{String.class, String.class}, Void.TYPE);
        } else if (Logger.debug()) {
            Logger.d(tag, msg);
        }
    }
}
