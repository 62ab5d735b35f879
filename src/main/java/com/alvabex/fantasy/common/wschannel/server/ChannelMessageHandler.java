/*
 * Callback for push channel events: JSON status objects and raw binary payloads.
 */
package com.alvabex.fantasy.common.wschannel.server;

import org.json.JSONObject;

public interface ChannelMessageHandler {

    void onJsonMessage(JSONObject message);

    void onBinaryMessage(byte[] data);
}
