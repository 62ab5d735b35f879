package com.alvabex.fantasy.common.wschannel.callback;

import com.alvabex.fantasy.common.wschannel.model.FantasyChannelMsg;
import com.alvabex.fantasy.common.wschannel.model.FantasyConnectionState;

import org.json.JSONObject;

/**
 * What the host hands the channel: it hears of connection changes and messages, and says whether
 * the plug-in that carries the channel's native library is installed.
 */
public interface WsChannelCallback {
    void onConnectionStateChanged(FantasyConnectionState state, JSONObject extra);

    void onChannelMessage(FantasyChannelMsg msg);

    boolean isPluginInstalled(String pkgName);
}
