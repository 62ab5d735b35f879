package com.alvabex.fantasy.common.wschannel.event;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.alvabex.fantasy.common.wschannel.callback.WsChannelCallback;
import com.alvabex.fantasy.common.wschannel.model.FantasyChannelMsg;
import com.alvabex.fantasy.common.wschannel.model.FantasyConnectionState;

import org.json.JSONObject;

/**
 * Process-wide hand-off between the channel and its host: connection changes and messages go to
 * the callback that the host set with init, and the channel's native library is loaded only once
 * the host says the plug-in that carries it is installed.
 */
public class ChannelEventDispatcher {
    private static final String SO_PLUGIN = "com.alvabex.fantasy.common.wschannel.so_plugin";
    private static final ChannelEventDispatcher INSTANCE = new ChannelEventDispatcher();

    private Context context;
    private volatile WsChannelCallback callback;

    public static ChannelEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void init(Context context, WsChannelCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void onConnectionStateChanged(FantasyConnectionState state, JSONObject extra) {
        WsChannelCallback cb = callback;
        if (cb != null) {
            cb.onConnectionStateChanged(state, extra);
        }
    }

    public void onMessage(FantasyChannelMsg msg) {
        WsChannelCallback cb = callback;
        if (cb != null) {
            cb.onChannelMessage(msg);
        }
    }

    /**
     * False when no host is set, the plug-in is not installed, or the library fails to load.
     */
    public boolean loadLibrary(String name) {
        WsChannelCallback cb = callback;
        if (cb == null || !cb.isPluginInstalled(SO_PLUGIN)) {
            return false;
        }
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            Logger.e("fantasy_WsChannelSdk", "load " + name + " failed: " + t);
            return false;
        }
    }
}
