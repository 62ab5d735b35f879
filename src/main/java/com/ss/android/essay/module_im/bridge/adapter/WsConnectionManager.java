package com.ss.android.essay.module_im.bridge.adapter;

import android.content.Context;

import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.ws.WsChannelMsg;
import com.ss.android.websocket.ws.WebSocketManager;
import com.ss.android.websocket.ws.WebSocketStatus;
import com.ss.android.websocket.ws.input.CloseWsRequest;
import com.ss.android.websocket.ws.model.WsPacket;
import com.ss.android.websocket.ws.model.WsRequest;
import com.ss.android.websocket.ws.output.ConnectStateEvent;
import com.ss.android.websocket.ws.output.OutgoingMessage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM websocket: one connection to the IM frontier, opened and closed through the websocket
 * library's EventBus requests (WsRequest / CloseWsRequest), the same way the live room's
 * connection is. Its state comes back as ConnectStateEvent; a received frame comes back as an
 * OutgoingMessage whose tag is what the message handler made of it, and a WsChannelMsg goes to the
 * IM SDK. Sends (WsChannel, through ChatServiceAdapter) are posted as WsPackets on this connection.
 */
public class WsConnectionManager {
    /** The IM frontier; an *.example host, pointed at the local server by the HTTP layer. */
    static final String URL = "ws://frontier.example/ws/v2";

    public interface ConnectionListener {
        void onOpen();

        void onClosed();

        void onStateChanged(WebSocketStatus.ConnectState connectState);
    }

    private static volatile WsConnectionManager instance;

    private Context context;
    private ConnectionListener listener;
    private MessageHandler messageHandler;
    private volatile WebSocketStatus.ConnectState state = WebSocketStatus.ConnectState.CLOSED;

    public static void init(Context context) {
        WebSocketManager.initialize(context);
        getInstance().context = context;
    }

    public static WsConnectionManager getInstance() {
        if (instance == null) {
            synchronized (WsConnectionManager.class) {
                if (instance == null) {
                    instance = new WsConnectionManager();
                }
            }
        }
        return instance;
    }

    private WsConnectionManager() {
    }

    public boolean isConnected() {
        return state == WebSocketStatus.ConnectState.CONNECTED;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /** Opens the connection; the listener hears onOpen once it is connected. */
    public void connect(ConnectionListener listener) {
        this.listener = listener;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (messageHandler == null) {
            messageHandler = new MessageHandler();
        }
        EventBus.getDefault().post(new WsRequest(URL, messageHandler, null, true));
    }

    public void disconnect() {
        EventBus.getDefault().post(new CloseWsRequest(URL));
    }

    /** Sends an IM frame on the open connection. */
    public void send(WsChannelMsg msg) {
        if (msg == null || !isConnected()) {
            return;
        }
        Map<String, String> headers = msg.getMsgHeaders() == null ? new HashMap<String, String>() : msg.getMsgHeaders();
        EventBus.getDefault().post(new WsPacket(msg.getPayloadType(), 0, System.currentTimeMillis(), 0L, 0,
                msg.getPayload(), String.valueOf(msg.getMethod()), URL, headers));
    }

    public void onEvent(ConnectStateEvent event) {
        if (event == null || !URL.equals(event.getKey())) {
            return;
        }
        WebSocketStatus.ConnectState next = event.state == null ? WebSocketStatus.ConnectState.CLOSED : event.state;
        WebSocketStatus.ConnectState previous;
        synchronized (this) {
            previous = state;
            // close() posts CLOSING on the closer's thread, where EventBus delivers it after the
            // CloseWsRequest's handler: the ended connection's CLOSED can come first, and is kept
            if (next == WebSocketStatus.ConnectState.CLOSING && previous == WebSocketStatus.ConnectState.CLOSED) {
                return;
            }
            state = next;
        }
        ConnectionListener current = listener;
        if (current == null) {
            return;
        }
        current.onStateChanged(next);
        if (next == WebSocketStatus.ConnectState.CONNECTED && previous != WebSocketStatus.ConnectState.CONNECTED) {
            current.onOpen();
        } else if (next == WebSocketStatus.ConnectState.CLOSED && previous != WebSocketStatus.ConnectState.CLOSED) {
            current.onClosed();
        }
    }

    public void onEvent(OutgoingMessage message) {
        if (message != null && message.getTag() instanceof WsChannelMsg) {
            ImManager.getInstance().handleSendResult((WsChannelMsg) message.getTag());
        }
    }
}
