/*
 * Binds to FantasyChannelService and forwards connect, disconnect, send and heartbeat requests to
 * it through IChannelService. The public entry points run their work at once on the main thread
 * and otherwise post it to a main-looper WeakHandler, so the doConnect, doDisconnect and doSend
 * steps always run on the main thread. When no service is bound yet, doConnect stores the config
 * and binds, and ChannelServiceConnection connects with it once the binder arrives. Calls from the
 * service come back through clientCallback, which turns state JSON and messages into events on
 * ChannelEventDispatcher.
 */
package com.alvabex.fantasy.common.wschannel.client;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.fantasy.common.wschannel.IChannelService;
import com.alvabex.fantasy.common.wschannel.IClientService;
import com.alvabex.fantasy.common.wschannel.event.ChannelEventDispatcher;
import com.alvabex.fantasy.common.wschannel.model.ChannelConfig;
import com.alvabex.fantasy.common.wschannel.model.FantasyChannelMsg;
import com.alvabex.fantasy.common.wschannel.model.FantasyConnectionState;
import com.alvabex.fantasy.common.wschannel.server.FantasyChannelService;

import org.json.JSONObject;

public class ChannelClient implements WeakHandler.IHandler {
    @SuppressLint({"StaticFieldLeak"})
    private static volatile ChannelClient instance;
    private ChannelServiceConnection connection;
    private final Context context;
    /**
     * Config waiting for a bind to finish; only doConnect sets it, when no service is bound, and
     * it is cleared once used or on disconnect.
     */
    private ChannelConfig channelConfig;
    /**
     * Null until onServiceConnected runs and reset by doDisconnect or onServiceDisconnected; every
     * outgoing call checks it first.
     */
    private IChannelService remoteService;
    /**
     * Bound to the main looper, so work posted from other threads runs on the main thread through
     * handleMsg.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Callback object passed to the service on every connect.
     */
    private final IClientService clientCallback = new IClientService.Stub() {
        @Override
        public void onConnectionState(String jsonObject) throws RemoteException {
            boolean isEmpty = TextUtils.isEmpty(jsonObject);
            if (!isEmpty) {
                try {
                    JSONObject stateObject = new JSONObject(jsonObject);
                    // For example, {"state":4} maps to CONNECTED; a missing field gives 0, and any
                    // value outside 0 to 4 stays CONNECTION_UNKNOWN.
                    int optInt = stateObject.optInt("state");
                    FantasyConnectionState fantasyConnectionState = FantasyConnectionState.CONNECTION_UNKNOWN;
                    if (optInt == 0) {
                        fantasyConnectionState = FantasyConnectionState.CONNECTION_UNKNOWN;
                    } else if (optInt == 1) {
                        fantasyConnectionState = FantasyConnectionState.CONNECTING;
                    } else if (optInt == 2) {
                        fantasyConnectionState = FantasyConnectionState.CONNECT_FAILED;
                    } else if (optInt == 3) {
                        fantasyConnectionState = FantasyConnectionState.CONNECT_CLOSED;
                    } else if (optInt == 4) {
                        fantasyConnectionState = FantasyConnectionState.CONNECTED;
                    }
                    if (Logger.debug()) {
                        Logger.d("fantasy_WsChannelSdk", "FantasyClientService: state = " + optInt + " fantasyConnectionState = " + fantasyConnectionState);
                    }
                    ChannelEventDispatcher.getInstance().onConnectionStateChanged(fantasyConnectionState, stateObject);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMessage(FantasyChannelMsg fantasyChannelMsg) throws RemoteException {
            // Null messages are dropped rather than dispatched.
            if (fantasyChannelMsg != null) {
                ChannelEventDispatcher.getInstance().onMessage(fantasyChannelMsg);
            }
        }
    };

    public static ChannelClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ChannelClient.class) {
                if (instance == null) {
                    instance = new ChannelClient(context);
                }
            }
        }
        return instance;
    }

    private ChannelClient(Context context) {
        // Only the application context is kept, not the caller's, because the instance is static.
        this.context = context.getApplicationContext();
    }

    @Override
    public void handleMsg(Message message) {
        if (message != null) {
            switch (message.what) {
                // Codes 1 and 2 are heartbeats: startHeartbeat posts 1 at once, scheduleHeartbeat
                // posts 2 after 30 seconds, and the code itself is sent as the heartbeat value.
                case 1:
                case 2:
                    try {
                        if (this.remoteService != null) {
                            this.remoteService.sendHeartbeat(message.what);
                            return;
                        }
                        return;
                    } catch (Throwable th) {
                        Logger.throwException(th);
                        return;
                    }
                // Codes 100 to 102 carry work posted by connect, disconnect and sendMessage from
                // other threads; a message whose obj has the wrong type is ignored.
                case 100:
                    if (message.obj instanceof ChannelConfig) {
                        doConnect((ChannelConfig) message.obj);
                        return;
                    }
                    return;
                case 101:
                    doDisconnect();
                    return;
                case 102:
                    if (message.obj instanceof FantasyChannelMsg) {
                        doSend((FantasyChannelMsg) message.obj);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public void connect(ChannelConfig channelConfig) {
        if (channelConfig == null) {
            Logger.e("fantasy_WsChannelSdk", "channel config null");
        } else if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            doConnect(channelConfig);
        } else {
            Message.obtain(this.handler, 100, channelConfig).sendToTarget();
        }
    }

    private void doConnect(ChannelConfig channelConfig) {
        // An older pending config is dropped first, so after binding only the latest request is
        // connected.
        this.channelConfig = null;
        if (this.remoteService != null) {
            try {
                // Already bound, so connect straight away with clientCallback as the route back to
                // this client.
                this.remoteService.connect(channelConfig, this.clientCallback);
            } catch (Throwable th) {
                Logger.throwException(th);
            }
        } else {
            // Keep the config until the service is bound, then connect from onServiceConnected
            this.channelConfig = channelConfig;
            Intent intent = new Intent(this.context, FantasyChannelService.class);
            // One connection object is reused so that doDisconnect unbinds the same object that
            // was bound.
            if (this.connection == null) {
                this.connection = new ChannelServiceConnection();
            }
            try {
                // BIND_AUTO_CREATE starts the service if needed. A failed
                // bind is only logged, and the config stays pending.
                this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
            } catch (Throwable th2) {
                Logger.throwException(th2);
            }
        }
    }

    public void disconnect() {
        // Cleared before the thread check, so a pending config is dropped even when the rest of
        // the work is posted.
        this.channelConfig = null;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            doDisconnect();
        } else {
            Message.obtain(this.handler, 101).sendToTarget();
        }
    }

    private void doDisconnect() {
        try {
            if (this.remoteService != null) {
                // The service is told to disconnect before the binding is released; a failure here
                // is logged and unbinding still goes ahead.
                this.remoteService.disconnect();
            }
        } catch (Throwable th) {
            Logger.throwException(th);
        }
        // With remoteService null, later sends and heartbeats do nothing until a new connect binds
        // again.
        this.remoteService = null;
        if (this.connection != null) {
            try {
                // unbindService throws if this connection is not registered; that is caught and
                // logged, and connection is cleared anyway.
                this.context.unbindService(this.connection);
            } catch (Throwable th2) {
                Logger.throwException(th2);
            }
            this.connection = null;
        }
    }

    public void sendMessage(FantasyChannelMsg fantasyChannelMsg) {
        if (fantasyChannelMsg != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                doSend(fantasyChannelMsg);
            } else {
                Message.obtain(this.handler, 102, fantasyChannelMsg).sendToTarget();
            }
        }
    }

    private void doSend(FantasyChannelMsg fantasyChannelMsg) {
        // Messages sent while no service is bound are dropped, not queued.
        if (this.remoteService != null) {
            try {
                this.remoteService.sendMessage(fantasyChannelMsg);
            } catch (Throwable th) {
                Logger.throwException(th);
            }
        }
    }

    /**
     * Cancels any pending heartbeat and sends code 1 through the handler at once; does nothing
     * when no service is bound.
     */
    public void startHeartbeat() {
        if (this.remoteService != null) {
            this.handler.removeMessages(2);
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessage(1);
        }
    }

    public void scheduleHeartbeat() {
        if (this.remoteService != null) {
            this.handler.removeMessages(2);
            this.handler.removeMessages(1);
            // Replaces any pending heartbeat with code 2 after 30000 ms, so repeated calls push
            // the next beat back instead of stacking beats.
            this.handler.sendEmptyMessageDelayed(2, 30000);
        }
    }

    /**
     * Receives bind results and connects with any config that doConnect saved while the bind was
     * pending.
     */
    private class ChannelServiceConnection implements ServiceConnection {
        private ChannelServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (iBinder != null) {
                ChannelClient.this.remoteService = IChannelService.Stub.asInterface(iBinder);
                if (ChannelClient.this.channelConfig != null) {
                    try {
                        ChannelClient.this.remoteService.connect(ChannelClient.this.channelConfig, ChannelClient.this.clientCallback);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Cleared after the attempt, whether it succeeded or not, so a later bind does
                    // not reuse the same config.
                    ChannelClient.this.channelConfig = null;
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the proxy is cleared; connection stays set, so doDisconnect can still unbind
            // it.
            ChannelClient.this.remoteService = null;
        }
    }
}
