package com.alvabex.feature.fantasy.feature.mission.jsbridge;

import org.json.JSONObject;

/**
 * Handles one func called from the mission page. Returns true when the page is to get a success
 * callback; what it puts into result goes back with it.
 */
public interface JsHandler {
    boolean handle(JsMessage message, JSONObject result);
}
