package com.alvabex.feature.fantasy.feature.mission.jsbridge;

import org.json.JSONObject;

/**
 * One call from the mission page: its message type, callback id, func and params.
 */
public class JsMessage {
    public String msgType;
    public String callbackId;
    public String func;
    public JSONObject params;
    public int jsSdk;
}
